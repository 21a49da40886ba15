/*
 * Shows the tracks of one channel album in a pull-to-refresh list, topped by a header with the
 * album's cover, name, last update date, artist, play count, a like toggle and a download-all
 * button. onCreateView finds the views, builds the list and header, then loads page 1. Pulling
 * down reloads from page 1 and pulling up appends the next page; the two loaders share
 * currentPageIndex. The like button reads and writes DBChannelLikeList and takes its tint from the
 * current skin, and tapping a track starts the channel player with the whole loaded list.
 * setChannelAlbum must be called before the view is created, because both loaders read the album's
 * idAlbum.
 */
package com.calnotix.xinling.fragment.mine.local.likechannel.audios;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.DatasResultAudios;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.model.network.OnNKResponseBlockResultAudios;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.VolleyImageLoader;

import java.util.ArrayList;

/**
 * The fragment is its own listener for button clicks, row taps, pull-to-refresh and last-item
 * events, so each callback below branches on the view id or the pull direction.
 */
public class FragmentLikeChannelAudios extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

    public enum AudiosType {
        AudiosType_Album,
        AudiosType_SearchAudio,
    }

    public static class DatasSearchAudios {
        public String searchTitle = "";
        public String searchKey = "";
    }

    /**
     * Page size sent with every page request from both loaders. It is static and not final, so
     * changing it affects every instance of this fragment.
     */
    public static int Audios_Page_Count = 50;
    private AudiosType audiosType = AudiosType.AudiosType_Album;
    private DatasChannelAlbum datasChannelAlbum;
    private DatasSearchAudios datasSearchAudios;


    private View viewContent;
    private TextView textViewTitle;
    private ImageButton imageButtonLeft;
    private ImageButton imageButtonRight;
    private ImageView imageViewLoading;

    private View viewChannelAudiosHead;
    private ImageView imageViewHeadBg;
    private ImageView imageViewHeadPhoto;
    private TextView textViewAlbumName;
    private TextView textViewAlbumUpdateTime;
    private TextView textViewAlbumArtist;
    private TextView imageViewHeadPlayCount;
    private Button buttonLikeAlbum;
    private Button buttonDownloadAll;

    private PullToRefreshListView pullToRefreshListViewChannelAudios;
    private ListView listViewChannelAudios;
    private AdapterLikeChannelAudios adapterChannelAudios;
    private LayoutInflater inflater;

    /**
     * The last page number the server reported. It is 0 before the first load, and the next-page
     * loader asks for this value plus one.
     */
    private int currentPageIndex;
    /**
     * The parent set here is the fragment that the back button shows again when it removes this
     * one.
     */
    public static FragmentLikeChannelAudios newInstance(LinkedFragment fragmentRoot, LinkedFragment fragmentParent) {
        FragmentLikeChannelAudios f = new FragmentLikeChannelAudios();
        f.setFragmentRoot(fragmentRoot);
        f.setFragmentParent(fragmentParent);

        return f;
    }

    public void setAudiosType(AudiosType audiosType) {
        this.audiosType = audiosType;
    }

    public void setChannelAlbum(DatasChannelAlbum datasChannelAlbum) {
        this.datasChannelAlbum = datasChannelAlbum;
    }

    public void setSearchAudios(DatasSearchAudios datasSearchAudios) {
        this.datasSearchAudios = datasSearchAudios;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.channel_audios, null);
        viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadUITitleBarInfos();
        loadUILoading();
        loadUIContentBarInfos();
        loadDatasContent();

        return viewContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // loadUIContentBarInfos inflates the list header with this inflater, so it must be set
        // before onCreateView. The fragment lifecycle calls onCreate first.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
        super.updateViewControllerSkin(skinObject);

        if (skinObject != null) {
            int color = skinObject.getBaseColor();

            imageButtonLeft.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            imageButtonRight.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            updateLikeAlbum();

            if (adapterChannelAudios != null) {
                adapterChannelAudios.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void playerOnStateChange(boolean isPlaying) {
        super.playerOnStateChange(isPlaying);
    }

    private void loadUITitleBarInfos() {
        textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
        imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
        imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);

        // With no album set, the title keeps the text from the layout.
        if (datasChannelAlbum != null) {
            textViewTitle.setText(datasChannelAlbum.title);
        }

        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
    }

    private void loadUILoading() {
        imageViewLoading = (ImageView) viewContent.findViewById(R.id.imageView_loading);
    }

    private void loadUIContentBarInfos() {
        pullToRefreshListViewChannelAudios = (PullToRefreshListView) viewContent.findViewById(R.id.listView_channel_audios);
        // BOTH enables pull-down at the top and pull-up at the bottom. The proxy call below
        // changes only the end (footer) label, because its arguments select the end layout and not
        // the start one.
        pullToRefreshListViewChannelAudios.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListViewChannelAudios.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.text_push_to_refresh));
        viewChannelAudiosHead = inflater.inflate(R.layout.channel_audios_head, null);

        imageViewHeadBg = (ImageView) viewChannelAudiosHead.findViewById(R.id.imageView_channel_audios_head_bg);
        imageViewHeadPhoto = (ImageView) viewChannelAudiosHead.findViewById(R.id.imageView_channel_audios_head_photo);

        textViewAlbumName = (TextView) viewChannelAudiosHead.findViewById(R.id.textView_channel_audios_head_album_name);
        textViewAlbumUpdateTime = (TextView) viewChannelAudiosHead.findViewById(R.id.textView_channel_audios_head_album_updatetime);
        textViewAlbumArtist = (TextView) viewChannelAudiosHead.findViewById(R.id.textView_channel_audios_head_album_artist);
        imageViewHeadPlayCount = (TextView) viewChannelAudiosHead.findViewById(R.id.textView_audios_head_item_album_playcount);

        buttonLikeAlbum = (Button) viewChannelAudiosHead.findViewById(R.id.textView_channel_audios_head_album_likealbum);
        buttonDownloadAll = (Button) viewChannelAudiosHead.findViewById(R.id.textView_channel_audios_head_album_donwloadall);

        buttonLikeAlbum.setOnClickListener(this);
        buttonDownloadAll.setOnClickListener(this);


        // Without an album, the header stays as the layout inflated it.
        if (datasChannelAlbum != null) {
            VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverMiddle, imageViewHeadBg, R.drawable.image_default_album_middle);
            VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverSmall, imageViewHeadPhoto, R.drawable.image_default_album_small);
            textViewAlbumName.setText(datasChannelAlbum.title);
            textViewAlbumArtist.setText(datasChannelAlbum.nickName);
            // Reformats the album's last-track timestamp, an ISO-style date-time with a zone
            // offset, to just its date part.
            String time = ConvertObject.stringToFormatString("yyyy-MM-dd'T'HH:mm:ssZ","yyyy-MM-dd",datasChannelAlbum.lastUptrackAt);
            textViewAlbumUpdateTime.setText("上次更新时间：" + time);
            String string = "";
            // Counts above 10000 are shown in units of 万 with one decimal: 123456 gives 12.3456,
            // printed as 12.3万. Exactly 10000 takes the plain branch and prints 10000. The # flag
            // keeps the decimal point in every case.
            if (datasChannelAlbum.playsCount > 10000) {
                string = String.format("播放数：%#.1f万", (float)datasChannelAlbum.playsCount / 10000.0f);
            } else {
                string = String.format("播放数：%d", datasChannelAlbum.playsCount);
            }
            imageViewHeadPlayCount.setText(string);
        }

        listViewChannelAudios = pullToRefreshListViewChannelAudios.getRefreshableView();
        // The header is added before setAdapter, as older ListView versions require. Because of
        // it, list positions are offset from adapter positions, which is why onItemClick works
        // from the row id.
        listViewChannelAudios.addHeaderView(viewChannelAudiosHead);
        adapterChannelAudios = new AdapterLikeChannelAudios(getActivity());
        listViewChannelAudios.setAdapter(adapterChannelAudios);
        listViewChannelAudios.setOnItemClickListener(this);
        pullToRefreshListViewChannelAudios.setOnRefreshListener(this);
        pullToRefreshListViewChannelAudios.setOnLastItemVisibleListener(this);
    }

    /**
     * Any DB entry for the album's id (count > 0) marks it as liked and tints the button with the
     * skin's base color. If no skin is loaded, the button keeps whatever look it had. A missing
     * album or zero entries resets it to the untinted light-gray style.
     */
    public void updateLikeAlbum() {
        if (datasChannelAlbum != null) {
            int countLikeAlbum = DBChannelLikeList.getInstance().getCount(datasChannelAlbum.idAlbum);
            if (countLikeAlbum > 0) {
                SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
                if (skinObject != null) {
                    int color = skinObject.getBaseColor();
                    buttonLikeAlbum.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    buttonLikeAlbum.setTextColor(color);
                }
            } else {
                buttonLikeAlbum.getBackground().clearColorFilter();
                buttonLikeAlbum.setTextColor(getResources().getColor(R.color.color_base_lightgray));
            }
        } else {
            buttonLikeAlbum.getBackground().clearColorFilter();
            buttonLikeAlbum.setTextColor(getResources().getColor(R.color.color_base_lightgray));
        }
    }

    private void loadDatasContent() {
        // The old index is kept so a failed request can put it back. It is reset to 0 while the
        // request runs.
        final int previousPageIndex = currentPageIndex;
        currentPageIndex = 0;

        final ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();
        imageViewLoading.setVisibility(View.VISIBLE);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
        animationDrawable.start();
            // Always asks for page 1, whatever page was loaded before.
            NetworkManager.getInstance().getChannelAudio(datasChannelAlbum.idAlbum, 1, Audios_Page_Count, true, new OnNKResponseBlockResultAudios() {
                @Override
                public void nkResponseBlockResultAudios(DatasResultAudios datasResultAudios) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
                    animationDrawable.stop();
                    imageViewLoading.setVisibility(View.GONE);
                    // A ret other than 0 leaves the adapter unchanged and puts currentPageIndex
                    // back, but onRefreshComplete below still runs so the pull indicator always stops.
                    if (datasResultAudios.ret == 0) {
                        currentPageIndex = datasResultAudios.page;
                        // Null entries from the server are skipped, so the adapter may hold fewer
                        // than Audios_Page_Count items.
                        for (int loop = 0; loop < datasResultAudios.arrayDatasAudios.size(); loop++) {
                            DatasChannelAudio datasChannelAudio = datasResultAudios.arrayDatasAudios.get(loop);
                            if (datasChannelAudio != null) {
                                listDatasAudios.add(datasChannelAudio);
                            }
                        }
                        // The list is replaced rather than appended to, so a pull-down drops every
                        // page that was added by earlier pull-ups.
                        adapterChannelAudios.setArrayList(listDatasAudios);
                        adapterChannelAudios.notifyDataSetChanged();
                    } else {
                        currentPageIndex = previousPageIndex;
                    }

                    pullToRefreshListViewChannelAudios.onRefreshComplete();
                }
            });
    }

    /**
     * Loads the page after currentPageIndex and appends it, with no loading animation; the pull
     * footer serves as the indicator.
     */
    public void dynamicLoadDatasContent() {
        final ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<DatasChannelAudio>();
            // On success currentPageIndex becomes the page the server reports, not simply the
            // requested number. On failure it stays the same, so the next pull-up asks for the
            // same page again.
            NetworkManager.getInstance().getChannelAudio(datasChannelAlbum.idAlbum, currentPageIndex + 1, Audios_Page_Count, true, new OnNKResponseBlockResultAudios() {
                @Override
                public void nkResponseBlockResultAudios(DatasResultAudios datasResultAudios) {
                    if (datasResultAudios.ret == 0) {
                        currentPageIndex = datasResultAudios.page;
                        for (int loop = 0; loop < datasResultAudios.arrayDatasAudios.size(); loop++) {
                            DatasChannelAudio datasChannelAudio = datasResultAudios.arrayDatasAudios.get(loop);
                            if (datasChannelAudio != null) {
                                listDatasAudios.add(datasChannelAudio);
                            }
                        }
                        // Appends straight into the adapter's public list, unlike the full reload,
                        // which hands the adapter a new list.
                        adapterChannelAudios.listDatasAudios.addAll(listDatasAudios);
                        adapterChannelAudios.notifyDataSetChanged();
                    }

                    // Runs whether or not the request succeeded, so the footer spinner always
                    // stops.
                    pullToRefreshListViewChannelAudios.onRefreshComplete();
                }
            });
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Records the time of this pull as the "last updated" label, with date and time in
        // abbreviated form, for the current locale.
        String label = DateUtils.formatDateTime(XinLingApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Mode.BOTH lets the user pull from either end. A pull-down restarts from page 1; a pull-up
        // from the footer loads the next page.
        if (pullToRefreshListViewChannelAudios.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadDatasContent();
        } else {
            dynamicLoadDatasContent();
        }
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view: the two title-bar buttons and the two header
        // buttons.
        int id = v.getId();

        if (id == R.id.imageButtonLeft) {
            // Back: if there is a parent, removes this fragment and shows the parent again with
            // slide animations. Without a parent, the button does nothing.
            LinkedFragment fragmentPopup = getFragmentParent();
            if (fragmentPopup != null) {
                FragmentManager fm = getFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
                fragmentTransaction.remove(this);
                fragmentTransaction.show(fragmentPopup);
                // Allowing state loss lets the commit go through even after the activity has saved
                // its state, at the cost of the change possibly not being restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (id == R.id.imageButtonRight) {
            // Opens the page of whatever is playing now; it does not start this album.
            PlayerPageCtrl.openCurrentPlayerPage(getActivity());
        } else if (id == R.id.textView_channel_audios_head_album_likealbum) {
            if (datasChannelAlbum != null) {
                int countLikeAlbum = DBChannelLikeList.getInstance().getCount(datasChannelAlbum.idAlbum);
                // Toggles membership in the liked-album DB: an existing entry is removed,
                // otherwise the album is added. updateLikeAlbum then re-reads the count and
                // restyles the button to match.
                if (countLikeAlbum > 0) {
                    DBChannelLikeList.getInstance().removeListLikeList(datasChannelAlbum.idAlbum);
                } else {
                    DBChannelLikeList.getInstance().addDBChannelLikeListForAlbumDatas(datasChannelAlbum);
                }
                updateLikeAlbum();
            }
        } else if (id == R.id.textView_channel_audios_head_album_donwloadall) {
            if (datasChannelAlbum != null) {
                // Shows a blocking dialog while the complete track list is fetched. The dialog is
                // dismissed whatever the result, and a null result just returns without opening
                // the next screen.
                DialogLoading.showDialog(getActivity(), "正在获取所有声音信息...");
                NetworkManager.getInstance().getChannelAllAudios(datasChannelAlbum.idAlbum, new OnNKResponseBlockArray() {
                    @Override
                    public void nkResponseBlockArray(ArrayList<?> result) {
                        DialogLoading.dismiss();
                        if (result != null) {
                            // Hands the whole track list to the quality-selection screen, which
                            // takes over the download step.
                            ActivityChannelSelectQuality.openActivity(getActivity(), (ArrayList) result, true, true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views (the list's loading frame and the album head) report an id of -1; other ids
        // are adapter positions.
        if (id < 0 || id >= adapterChannelAudios.getCount()) {
            return;
        }
        // Because header rows have already been filtered out, the id can be used directly as the
        // adapter index.
        DatasChannelAudio datasChannelAudio = adapterChannelAudios.getItem((int) id);
        if (datasChannelAudio != null) {
            PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Channel);
            // Passes the adapter's whole loaded list along with the chosen track, so the player
            // receives only the pages fetched so far.
            PlayerPageCtrl.playNewAudio(datasChannelAudio, adapterChannelAudios.listDatasAudios);
        }
    }
}
