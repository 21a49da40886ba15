/*
 * Builds and keeps current the "mine" page, which shows the signed-in user's avatar and names,
 * counts for five local collections, and the user's song-list folders. onCreateView inflates the
 * layout and wires the views; onResume and onHiddenChanged then fill the three sections from
 * UserManager and several DB singletons. Taps on rows and list items open child fragments in
 * R.id.mine_content and hide this one, so the data reloads when it is shown again. The class also
 * registers itself with DownloadManager and SongListManager, so finished download tasks and
 * song-list syncs refresh the matching section, and pull-to-refresh starts a song-list sync.
 */
package com.calnotix.xinling.fragment.mine;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.mine.songlist.edit.ActivitySongListFolderEdit;
import com.calnotix.xinling.activity.mine.user.ActivityLogin;
import com.calnotix.xinling.activity.mine.user.ActivityUserInfos;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.mine.local.FragmentMineChannelDownloadAlbum;
import com.calnotix.xinling.fragment.mine.local.FragmentMineMusicDownload;
import com.calnotix.xinling.fragment.mine.local.FragmentMineMusicLike;
import com.calnotix.xinling.fragment.mine.local.FragmentMineMusicLocal;
import com.calnotix.xinling.fragment.mine.local.likechannel.album.FragmentLikeChannelAlbum;
import com.calnotix.xinling.fragment.mine.songlist.FragmentMineSongListAudios;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolder;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.download.DownloadObserver;
import com.calnotix.xinling.model.songlist.OnSongListSyncListener;
import com.calnotix.xinling.model.songlist.SongListManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.view.image.RoundedImageView;

import java.util.ArrayList;

/**
 * One shared instance, from getInstance, is its own click, item-click, pull-to-refresh, download
 * and song-list sync listener, so every callback below runs on this same object and its view
 * fields.
 */
public class FragmentMineRoot extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        OnSongListSyncListener, DownloadObserver, PullToRefreshBase.OnRefreshListener<ScrollView> {

    // 静态对象
    private static FragmentMineRoot instance;

    // 对象
    private View viewContent;

    // 下拉刷新
    private PullToRefreshScrollView pullRefreshScrollView;

    // 标题栏
    private TextView textViewTitle;
    private ImageButton imageButtonLeft;
    private ImageButton imageButtonRight;

    // 用户
    private RoundedImageView imageViewUserHeadShot;
    private TextView textViewUserName;
    private TextView textViewSignName;

    // 本地歌曲
    private RelativeLayout layoutLocalMusicLocal;
    private RelativeLayout layoutLocalMusicLike;
    private RelativeLayout layoutLocalChannelLike;
    private RelativeLayout layoutLocalMusicDownload;
    private RelativeLayout layoutLocalChannelDownload;
    private ImageButton imageButtonMusicLocal;
    private ImageButton imageButtonMusicLike;
    private ImageButton imageButtonChannelLike;
    private ImageButton imageButtonMusicDownload;
    private ImageButton imageButtonChannelDownload;
    private ImageView imageViewIconLocalMusicLocal;
    private ImageView imageViewIconLocalMusicLike;
    private ImageView imageViewIconLocalChannelLike;
    private ImageView imageViewIconLocalMusicDownload;
    private ImageView imageViewIconLocalChannelDownload;
    private TextView textViewLocalMusicLocal;
    private TextView textViewLocalMusicLike;
    private TextView textViewLocalChannelLike;
    private TextView textViewLocalMusicDownload;
    private TextView textViewLocalChannelDownload;
    private ImageView imageViewNextLocalMusicLocal;
    private ImageView imageViewNextLocalMusicLike;
    private ImageView imageViewNextLocalChannelLike;
    private ImageView imageViewNextLocalMusicDownload;
    private ImageView imageViewNextLocalChannelDownload;

    // 我的歌单
    private ImageButton imageButtonAdd;
    private ImageButton imageButtonEdit;
    private ListView listViewSongList;
    /**
     * Backs listViewSongList; loadDatasSongListBar replaces or clears its rows, and onItemClick
     * and editSongListFolder read it by position and by count.
     */
    private AdapterMineMainSongList adapterMineMainSongList;


    /**
     * Lazily creates the single instance under the class lock, so two threads calling at once
     * still get the same object. Only that first creation sets the fragment root and parent to
     * null; later calls return the stored instance unchanged.
     */
    public static synchronized FragmentMineRoot getInstance() {
        FragmentMineRoot fragmentMineRoot;
        if (instance == null) {
            instance = new FragmentMineRoot();
            instance.setFragmentRoot(null);
            instance.setFragmentParent(null);
            fragmentMineRoot = instance;
        } else {
            fragmentMineRoot = instance;
        }
        return fragmentMineRoot;
    }

    /**
     * Inflation must come first, because each loadUI* step looks its views up in viewContent. All
     * fields must be set before onResume, which writes into them. Inflating with a null parent
     * means the root layout's own layout params are not applied against the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 页面内容
        viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.main_mine, null);

        // 标题栏信息
        loadUITitleBarInfos();

        // 刷新
        loadUIRefreshInfos();

        // 用户
        loadUIUserBarInfos();

        // 本地歌曲
        loadUILocalBarInfos();

        // 歌单
        loadUISongListBarInfos();

        // 返回内容界面
        return viewContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fills all three sections each time the fragment resumes, so changes made in other screens,
     * such as logging in or editing folders, appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDatasUserBar();
        loadDatasLocalBar();
        loadDatasSongListBar();
    }

    /**
     * The child-fragment transactions in onClick and onItemClick hide this fragment rather than
     * replace it. When it is shown again this callback gets hidden == false, and the three
     * sections reload just as in onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadDatasUserBar();
            loadDatasLocalBar();
            loadDatasSongListBar();
        }
    }

    /**
     * Tints the title buttons, the five row icons, the five row arrows and the two song-list
     * buttons with the skin's base colour. It reads view fields, so it must only run after
     * onCreateView has set them; a null skin leaves the current tints untouched.
     */
    @Override
    public void updateViewControllerSkin(SkinObject skinObject) {
        super.updateViewControllerSkin(skinObject);
        if (skinObject != null) {
            int baseColor = skinObject.getBaseColor();
            // MULTIPLY scales each colour channel of the drawable by the base colour. For example,
            // a white pixel becomes exactly baseColor, while a black pixel stays black, so the
            // icon's shape keeps its shading.
            imageButtonLeft.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageButtonRight.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);

            imageViewIconLocalMusicLocal.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalMusicLike.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalChannelLike.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalMusicDownload.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalChannelDownload.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);

            imageViewNextLocalMusicLocal.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewNextLocalMusicLike.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewNextLocalChannelLike.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewNextLocalMusicDownload.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageViewNextLocalChannelDownload.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);

            imageButtonAdd.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
            imageButtonEdit.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void playerOnStateChange(boolean statePlay) {
        super.playerOnStateChange(statePlay);
    }

    /**
     * Looks up the title bar views. The title text is not set here, and only the left and right
     * buttons get this class as their click listener.
     */
    private void loadUITitleBarInfos() {
        textViewTitle = (TextView) viewContent.findViewById(R.id.textView_title);
        imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
        imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);

        imageButtonLeft.setOnClickListener(this);
        imageButtonRight.setOnClickListener(this);
    }

    /**
     * Sends pull gestures to onRefresh. The pull indicator is stopped only in updateSongList, so
     * the refresh stays open until a song-list sync result arrives there.
     */
    private void loadUIRefreshInfos() {
        pullRefreshScrollView = (PullToRefreshScrollView) viewContent.findViewById(R.id.pullrefresh_scrollview_main_music_content);
        pullRefreshScrollView.setOnRefreshListener(this);
    }

    private void loadUIUserBarInfos() {
        imageViewUserHeadShot = (RoundedImageView) viewContent.findViewById(R.id.imageView_mine_user_headshot);
        textViewUserName = (TextView) viewContent.findViewById(R.id.textView_mine_user_username);
        textViewSignName = (TextView) viewContent.findViewById(R.id.textView_mine_user_signname);

        imageViewUserHeadShot.setOnClickListener(this);
    }

    /**
     * Looks up the five local-collection rows: a tap button, an icon, a count label and an arrow
     * for each. It applies the current skin to part of them, registers the row buttons for
     * onClick, and subscribes to download events.
     */
    private void loadUILocalBarInfos() {
        layoutLocalMusicLocal = (RelativeLayout) viewContent.findViewById(R.id.layout_minelocal_musiclocal);
        layoutLocalMusicLike = (RelativeLayout) viewContent.findViewById(R.id.layout_minelocal_musiclike);
        layoutLocalChannelLike = (RelativeLayout) viewContent.findViewById(R.id.layout_minelocal_channellike);
        layoutLocalMusicDownload = (RelativeLayout) viewContent.findViewById(R.id.layout_minelocal_musicdownload);
        layoutLocalChannelDownload = (RelativeLayout) viewContent.findViewById(R.id.layout_minelocal_channeldownload);

        imageButtonMusicLocal = (ImageButton) viewContent.findViewById(R.id.imageButton_minelocal_musiclocal_selected);
        imageButtonMusicLike = (ImageButton) viewContent.findViewById(R.id.imageButton_minelocal_musiclike_selected);
        imageButtonChannelLike = (ImageButton) viewContent.findViewById(R.id.imageButton_minelocal_channellike_selected);
        imageButtonMusicDownload = (ImageButton) viewContent.findViewById(R.id.imageButton_minelocal_musicdownload_selected);
        imageButtonChannelDownload = (ImageButton) viewContent.findViewById(R.id.imageButton_minelocal_channeldownload_selected);

        imageViewIconLocalMusicLocal = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musiclocal_icon);
        imageViewIconLocalMusicLike = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musiclike_icon);
        imageViewIconLocalChannelLike = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_channellike_icon);
        imageViewIconLocalMusicDownload = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musicdownload_icon);
        imageViewIconLocalChannelDownload = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_channeldownload_icon);

        textViewLocalMusicLocal = (TextView) viewContent.findViewById(R.id.textView_minelocal_musiclocal_count);
        textViewLocalMusicLike = (TextView) viewContent.findViewById(R.id.textView_minelocal_musiclike_count);
        textViewLocalChannelLike = (TextView) viewContent.findViewById(R.id.textView_minelocal_channellike_count);
        textViewLocalMusicDownload = (TextView) viewContent.findViewById(R.id.textView_minelocal_musicdownload_count);
        textViewLocalChannelDownload = (TextView) viewContent.findViewById(R.id.textView_minelocal_channeldownload_count);

        imageViewNextLocalMusicLocal = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musiclocal_next);
        imageViewNextLocalMusicLike = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musiclike_next);
        imageViewNextLocalChannelLike = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_channellike_next);
        imageViewNextLocalMusicDownload = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_musicdownload_next);
        imageViewNextLocalChannelDownload = (ImageView) viewContent.findViewById(R.id.imageView_minelocal_channeldownload_next);

        // 设置颜色
        SkinObject skinObject = SkinControllerCenter.getInstance().getCurrentSkinObject();
        if (skinObject != null) {
            imageViewIconLocalMusicLocal.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalMusicLike.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalMusicDownload.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
            imageViewIconLocalChannelDownload.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
        }

        imageButtonMusicLocal.setOnClickListener(this);
        imageButtonMusicLike.setOnClickListener(this);
        imageButtonChannelLike.setOnClickListener(this);
        imageButtonMusicDownload.setOnClickListener(this);
        imageButtonChannelDownload.setOnClickListener(this);

        // 下载信息
        DownloadManager.getInstance().registerDownloadObserver(this);
    }

    /**
     * Wires the add and edit buttons and the folder list. It then subscribes to SongListManager,
     * whose updateSongList callback ends the pull refresh and reloads the folders.
     */
    private void loadUISongListBarInfos() {
        imageButtonAdd = (ImageButton) viewContent.findViewById(R.id.imageButton_minesonglist_add);
        imageButtonEdit = (ImageButton) viewContent.findViewById(R.id.imageButton_minesonglist_edit);

        imageButtonAdd.setOnClickListener(this);
        imageButtonEdit.setOnClickListener(this);

        listViewSongList = (ListView) viewContent.findViewById(R.id.listView_mine_songlist);
        adapterMineMainSongList = new AdapterMineMainSongList(getActivity());
        listViewSongList.setAdapter(adapterMineMainSongList);
        listViewSongList.setOnItemClickListener(this);

        // 歌单回调
        SongListManager.getInstance().addOnSongListSyncListener(this);
    }

    /**
     * Shows the avatar, nickname and signature only when a user is logged in and their data object
     * exists. In both other cases it falls back to the default headshot and empty texts, so a
     * logout clears the details left from the last user. The loader also gets the default headshot
     * resource, to use while the URL image is not shown.
     */
    private void loadDatasUserBar() {
        if (UserManager.getInstance().isUserLogin()) {
            DatasUser datasUser = UserManager.getInstance().getDatasUser();
            if (datasUser != null) {
                VolleyImageLoader.displayImage(datasUser.headimgurl, imageViewUserHeadShot, R.drawable.icon_mine_headshot_default);
                textViewUserName.setText(datasUser.nickname);
                textViewSignName.setText(datasUser.signature);
            } else {
                imageViewUserHeadShot.setImageResource(R.drawable.icon_mine_headshot_default);
                textViewUserName.setText("");
                textViewSignName.setText("");
            }
        } else {
            imageViewUserHeadShot.setImageResource(R.drawable.icon_mine_headshot_default);
            textViewUserName.setText("");
            textViewSignName.setText("");
        }
    }

    /**
     * Reads five counts from their DB singletons and shows each as the number followed by a unit
     * character. For example, a count of 12 local songs gives "12" plus the song unit. The two
     * liked and downloaded album rows use the album unit, and the downloaded-album count comes
     * from getCountAlbum rather than getCount.
     */
    private void loadDatasLocalBar() {

        // 本地音乐
        int countMusicLocal = DBMusicLocalList.getInstance().getCount();
        textViewLocalMusicLocal.setText(countMusicLocal + "首");

        // 喜欢的歌
        int countMusicLike = DBMusicLikeList.getInstance().getCount();
        textViewLocalMusicLike.setText(countMusicLike + "首");

        // 喜欢的专辑
        int countChannelLike = DBChannelLikeList.getInstance().getCount();
        textViewLocalChannelLike.setText(countChannelLike + "辑");

        // 下载的歌曲
        int countMusicDownload = DBMusicDownload.getInstance().getCount();
        textViewLocalMusicDownload.setText(countMusicDownload + "首");

        // 下载的专辑
        int countChannelDownload = DBChannelDownload.getInstance().getCountAlbum();
        textViewLocalChannelDownload.setText(countChannelDownload + "辑");
    }

    /**
     * Rebuilds the folder rows for the logged-in user. Each non-null folder from
     * DBMusicSongListFolders (looked up by openid) becomes one DatasMusicSongListFolderInfos,
     * holding its name, user id, song count and cover URL. When there is no login or no user data,
     * the adapter's existing list is cleared in place instead, so no stale folders remain.
     */
    private void loadDatasSongListBar() {

        if (UserManager.getInstance().isUserLogin()) {
            DatasUser datasUser = UserManager.getInstance().getDatasUser();
            if (datasUser != null) {
                ArrayList<DatasMusicSongListFolder> arrayDatasSongListFolders = DBMusicSongListFolders.getInstance().getDBMusicSongListFolders(datasUser.openid);
                ArrayList<DatasMusicSongListFolderInfos> listSongListFolderInfos = new ArrayList<>();
                if (arrayDatasSongListFolders != null) {
                    // The index goes up for every entry, null ones included, so it matches the
                    // folder's position in the DB list rather than in the built list.
                    int index = 0;
                    for (DatasMusicSongListFolder datasMusicSongListFolder : arrayDatasSongListFolders) {
                        if (datasMusicSongListFolder != null) {
                            DatasMusicSongListFolderInfos datasMusicSongListFolderInfos = new DatasMusicSongListFolderInfos();
                            datasMusicSongListFolderInfos.folderName = datasMusicSongListFolder.folderName;
                            datasMusicSongListFolderInfos.userId = datasMusicSongListFolder.userId;
                            datasMusicSongListFolderInfos.countSong = DBMusicSongListAudios.getInstance().getCount(datasMusicSongListFolder.folderName);
                            // Only the folder at DB position 0 gets a cover, taken from the
                            // middle-size cover of one audio in that folder; every other folder
                            // gets "". For example, with folders [A, B], A may show a cover and B
                            // shows none. If entry 0 is null, no folder gets a cover at all.
                            if (index == 0) {
                                DatasMusicSongListAudio datasMusicSongListAudio = DBMusicSongListAudios.getInstance().getDBMusicLocalListDatas(datasMusicSongListFolder.folderName);
                                if (datasMusicSongListAudio != null && datasMusicSongListAudio.datasMusicAudio != null) {
                                    datasMusicSongListFolderInfos.firstCover = datasMusicSongListAudio.datasMusicAudio.urlCoverMiddle;
                                } else {
                                    datasMusicSongListFolderInfos.firstCover = "";
                                }
                            } else {
                                datasMusicSongListFolderInfos.firstCover = "";
                            }
                            listSongListFolderInfos.add(datasMusicSongListFolderInfos);
                        }
                        index++;
                    }
                }
                // Hands the new list to the adapter; the notify call below then redraws the list
                // for all three paths.
                adapterMineMainSongList.setArrayList(listSongListFolderInfos);

            } else {
                adapterMineMainSongList.listSongListFolderInfos.clear();
            }
        } else {
            adapterMineMainSongList.listSongListFolderInfos.clear();
        }
        adapterMineMainSongList.notifyDataSetChanged();
    }

    /**
     * Chooses the action by view id. The right title button opens the player page, the avatar
     * opens login or user info, the five row buttons each open a child fragment, and the two
     * song-list buttons go to the folder dialogs.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.imageButtonRight) {
            PlayerPageCtrl.openCurrentPlayerPage(getActivity());

        } else if (viewId == R.id.imageView_mine_user_headshot) { // 用户登录/详细
            // Chooses the screen by login state at tap time: ActivityLogin when logged out,
            // ActivityUserInfos otherwise. Both use the same slide animations.
            if (!UserManager.getInstance().isUserLogin()) {
                Intent intentPlayMusic = new Intent(getActivity(), ActivityLogin.class);
                startActivity(intentPlayMusic);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            } else {
                Intent intentPlayMusic = new Intent(getActivity(), ActivityUserInfos.class);
                startActivity(intentPlayMusic);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }

        } else if (viewId == R.id.imageButton_minelocal_musiclocal_selected) { // 本地音乐
            // Each row builds a new child fragment, passing this fragment as both newInstance
            // arguments. Each child is added to R.id.mine_content, and this fragment is hidden, so
            // onHiddenChanged(false) reloads the data once this fragment is shown again.
            FragmentMineMusicLocal fragmentMineMusicLocal = FragmentMineMusicLocal.newInstance(this, this);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The four arguments are the enter, exit, pop-enter and pop-exit animations; here the
            // same pair is used both for showing the child and for popping back.
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentMineMusicLocal);
            fragmentTransaction.hide(this);
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, instead of throwing. The cost is that this change may be lost if
            // the activity is later restored from that state.
            fragmentTransaction.commitAllowingStateLoss();

        } else if (viewId == R.id.imageButton_minelocal_musiclike_selected) { // 喜欢的音乐
            FragmentMineMusicLike fragmentMineMusicLike = FragmentMineMusicLike.newInstance(this, this);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentMineMusicLike);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();

        } else if (viewId == R.id.imageButton_minelocal_channellike_selected) { // 喜欢的专辑
            FragmentLikeChannelAlbum fragmentLikeChannelAlbum = FragmentLikeChannelAlbum.newInstance(this, this);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentLikeChannelAlbum);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();

        } else if (viewId == R.id.imageButton_minelocal_musicdownload_selected) { // 下载的歌曲
            FragmentMineMusicDownload fragmentMineMusicDownload = FragmentMineMusicDownload.newInstance(this, this);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentMineMusicDownload);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();

        } else if (viewId == R.id.imageButton_minelocal_channeldownload_selected) { // 下载的专辑
            FragmentMineChannelDownloadAlbum fragmentMineChannelDownloadAlbum =
                    FragmentMineChannelDownloadAlbum.newInstance(this, this);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentMineChannelDownloadAlbum);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();

        } else if (viewId == R.id.imageButton_minesonglist_add) { // 添加歌单
            addNewSongListFolder();

        } else if (viewId == R.id.imageButton_minesonglist_edit) { // 编辑歌单
            editSongListFolder();
        }
    }

    /**
     * The tapped position i is used to read the folder infos from the adapter, and they are passed
     * to the new FragmentMineSongListAudios before it is added. The child then opens with that
     * folder's name, song count and cover in hand, with the same add-and-hide transaction as the
     * rows in onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView.getId() == R.id.listView_mine_songlist) {  // 歌单列表
            DatasMusicSongListFolderInfos datasMusicSongListFolderInfos = adapterMineMainSongList.getItem(i);

            FragmentMineSongListAudios fragmentMineSongListAudios = FragmentMineSongListAudios.newInstance(this, this);
            fragmentMineSongListAudios.setFolderInfos(datasMusicSongListFolderInfos);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
            fragmentTransaction.add(R.id.mine_content, fragmentMineSongListAudios);
            fragmentTransaction.hide(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Runs when a song-list sync finishes, whether it came from a pull or from elsewhere. The pull
     * indicator is always stopped; the folder list reloads from the DB only when success is true,
     * so a failed sync keeps the rows as they were.
     */
    @Override
    public void updateSongList(boolean success) {
        pullRefreshScrollView.onRefreshComplete();
        if (success) {
            loadDatasSongListBar();
        }
    }

    /**
     * Results of pushing song lists to the server do not change this page.
     */
    @Override
    public void syncToServerSongList(boolean success) {

    }

    @Override
    public void onDownloadChanged(DownloadManager manager) {
    }

    /**
     * Recounts all five local rows on every download task event, so both download counts stay
     * current while this page is visible.
     */
    @Override
    public void onDownloadTask(DownloadManager manager) {
        loadDatasLocalBar();
    }

    /**
     * Logged-out users only get an alert with a single confirm button. Logged-in users get an
     * input dialog whose text and hint are set in onInitInputControl.
     */
    private void addNewSongListFolder() {
        if (!UserManager.getInstance().isUserLogin()) {
            DialogCallBack.showDialog(getActivity(), "新聆提醒您", "您当前未登录，请先登录用户！", "确定", new DialogCallBack.OnDialogClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        } else {
            DialogCallBack.showInputDialog(getActivity(), "新聆提醒您", new DialogCallBack.OnInputDialogInitListener() {
                @Override
                public void onInitInputControl(TextView textViewContent, EditText editTextInput) {
                    textViewContent.setText("请输入新的歌单名称");
                    editTextInput.setHint("歌单名称");
                }
            }, "确定", new DialogCallBack.OnInputDialogClickListener() {
                @Override
                public boolean onClick(View v, TextView textViewContent, EditText editTextInput) {
                    // The value returned to DialogCallBack is false when the input is rejected and
                    // true once the name has been handed to SongListManager. The cancel handler
                    // below always returns true.
                    boolean isClose = false;

                    String strInput = editTextInput.getText().toString();
                    // A name is accepted only if it is non-empty and trimming leaves its length
                    // unchanged, which means no leading or trailing whitespace. For example,
                    // "Road" passes, while " Road" (length 5, trimmed 4) and "   " (trimmed to
                    // empty) are rejected and nothing is added.
                    if (!TextUtils.isEmpty(strInput) && (strInput.trim().length() == strInput.length())) {
                        SongListManager.getInstance().addNewSongListFolder(strInput);
                        isClose = true;
                    }

                    return isClose;
                }

            }, "取消", new DialogCallBack.OnInputDialogClickListener() {
                @Override
                public boolean onClick(View v, TextView textViewContent, EditText editTextInput) {
                    boolean isClose = true;

                    return isClose;
                }
            });
        }
    }

    /**
     * Logged-out users get the same alert as in addNewSongListFolder. Otherwise the edit activity
     * opens from the bottom.
     */
    private void editSongListFolder() {
        if (!UserManager.getInstance().isUserLogin()) {
            DialogCallBack.showDialog(getActivity(), "新聆提醒您", "您当前未登录，请先登录用户！", "确定", new DialogCallBack.OnDialogClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        } else {
            int count = adapterMineMainSongList.getCount();
            // With zero folders in the adapter, the tap does nothing.
            if (count > 0) {
                Intent intentPlayMusic = new Intent(getActivity(), ActivitySongListFolderEdit.class);
                getActivity().startActivity(intentPlayMusic);
                getActivity().overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
            }
        }
    }

    /**
     * A pull asks SongListManager to fetch the user's song lists. The result comes back through
     * updateSongList, which ends the refresh animation.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        SongListManager.getInstance().syncGetUserSongList();
    }
}
