/*
 * Shows the audios of one album in a pull-to-refresh list under an album header, and loads them
 * page by page from the network. onCreateView builds the title bar, the loading image and the list
 * with its header, then loads page one. Pulling from the top reloads page one through
 * loadDatasContent, and pulling from the bottom appends the next page through
 * dynamicLoadDatasContent; both callbacks share currentPageIndex and the adapter. The album must
 * be set through setChannelAlbum before the view is created, because the first load reads its id
 * directly. Header buttons toggle a like entry in a local table and fetch every audio for a bulk
 * download, and tapping a row plays that audio with the whole list as its queue.
 */
package com.calnotix.xinling.fragment.channel.audios;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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

public class FragmentChannelAudios extends LinkedFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	public enum AudiosType {
		AudiosType_Album, AudiosType_SearchAudio,
	}

	/**
	 * Holds a search title and key, handed in through setSearchAudios.
	 */
	public static class DatasSearchAudios {
		public String searchTitle = "";
		public String searchKey = "";

	}

	/**
	 * Starts as album mode, set in the constructor.
	 */
	private AudiosType audiosType;
	/**
	 * Supplies the title, the header contents, the like state and the id used by every network
	 * request; nearly every method reads it.
	 */
	private DatasChannelAlbum datasChannelAlbum;
	private DatasSearchAudios datasSearchAudios;

	private LayoutInflater inflater;
	private View viewContent;

	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;
	private ImageView imageViewLoading;

	private PullToRefreshListView pullToRefreshListViewChannelAudios;
	private ListView listViewChannelAudios;
	private View viewChannelAudiosHead;
	private ImageView imageViewHeadBg;
	private ImageView imageViewHeadPhoto;
	private TextView textViewAlbumName;
	private TextView textViewAlbumUpdateTime;
	private TextView textViewAlbumArtist;
	private TextView imageViewHeadPlayCount;
	private Button buttonLikeAlbum;
	private Button buttonDownloadAll;

	private AdapterChannelAudios adapterChannelAudios;

	/**
	 * Holds the last page number the server confirmed, or 0 before any successful load. A
	 * next-page request asks for this value plus one.
	 */
	private int currentPageIndex;

	/**
	 * Page size sent with every paged request, for both the first-page reload and the next-page
	 * load.
	 */
	public static int Audios_Page_Count = 50;

	// 生命周期
	public static FragmentChannelAudios newInstance(
			LinkedFragment fragmentRoot, LinkedFragment fragmentParent) {
		// Stores the root and parent so that the back button can later show the parent fragment
		// again.
		FragmentChannelAudios fragmentChannelAudios = new FragmentChannelAudios();
		fragmentChannelAudios.setFragmentRoot(fragmentRoot);
		fragmentChannelAudios.setFragmentParent(fragmentParent);
		return fragmentChannelAudios;
	}

	public FragmentChannelAudios() {
		super();
		audiosType = AudiosType.AudiosType_Album;

	}

	public void setAudiosType(AudiosType audiosType) {
		this.audiosType = audiosType;
	}

	public void setChannelAlbum(DatasChannelAlbum datasAlbum) {
		this.datasChannelAlbum = datasAlbum;
	}

	public void setSearchAudios(DatasSearchAudios datasSearchAudios) {
		this.datasSearchAudios = datasSearchAudios;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order of the calls below matters. The loading image must exist before
		// loadDatasContent starts its animation, and the list and adapter must exist before the
		// network callback fills them.
		viewContent = LayoutInflater.from(getActivity()).inflate(
				R.layout.channel_audios, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		loadUITitleBarInfos();
		loadUILoading();
		loadUIContentBarInfos();
		loadDatasContent(); // 加载内容

		return viewContent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView, so this inflater is ready by the time
		// loadUIContentBarInfos inflates the list header.
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// 皮肤设置
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		// When a skin object is given, the title bar icons are tinted with its base color. The
		// like button is restyled because its tint also depends on that color, and the adapter is
		// notified so that visible rows rebind.
		super.updateViewControllerSkin(skinObject);

		if (skinObject != null) {
			// left
			int iColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(iColor,
					PorterDuff.Mode.MULTIPLY);
			// right
			imageButtonRight.getDrawable().setColorFilter(iColor,
					PorterDuff.Mode.MULTIPLY);

			updateLikeAlbum();

			if (adapterChannelAudios != null) {
				adapterChannelAudios.notifyDataSetChanged();
			}

		}

	}

	// 播放状态改变
	@Override
	public void playerOnStateChange(boolean isPlayer) {
		super.playerOnStateChange(isPlayer);

	}

	private void loadUITitleBarInfos() {

		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent
				.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent
				.findViewById(R.id.imageButtonRight);

		// The title is filled only when an album is set; otherwise the layout's own text stays.
		if (this.datasChannelAlbum != null) {
			this.textViewTitle.setText(datasChannelAlbum.title);
		}

		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}

	private void loadUILoading() {
		imageViewLoading = (ImageView) viewContent
				.findViewById(R.id.imageView_loading);
	}

	private void loadUIContentBarInfos() {

		pullToRefreshListViewChannelAudios = (PullToRefreshListView) viewContent
				.findViewById(R.id.listView_channel_audios);
		// Mode BOTH lets the user pull from the top and from the bottom. The end-side loading
		// proxy gets its own pull label here.
		pullToRefreshListViewChannelAudios.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListViewChannelAudios
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getResources()
								.getString(R.string.text_push_to_refresh));

		// Relies on the inflater set in onCreate.
		viewChannelAudiosHead = this.inflater.inflate(
				R.layout.channel_audios_head, null);
		imageViewHeadBg = (ImageView) viewChannelAudiosHead
				.findViewById(R.id.imageView_channel_audios_head_bg);
		imageViewHeadPhoto = (ImageView) viewChannelAudiosHead
				.findViewById(R.id.imageView_channel_audios_head_photo);
		textViewAlbumName = (TextView) viewChannelAudiosHead
				.findViewById(R.id.textView_channel_audios_head_album_name);
		textViewAlbumUpdateTime = (TextView) viewChannelAudiosHead
				.findViewById(R.id.textView_channel_audios_head_album_updatetime);
		textViewAlbumArtist = (TextView) viewChannelAudiosHead
				.findViewById(R.id.textView_channel_audios_head_album_artist);
		imageViewHeadPlayCount = (TextView) viewChannelAudiosHead
				.findViewById(R.id.textView_audios_head_item_album_playcount);

		buttonLikeAlbum = (Button) viewChannelAudiosHead
				.findViewById(R.id.textView_channel_audios_head_album_likealbum);
		buttonDownloadAll = (Button) viewChannelAudiosHead
				.findViewById(R.id.textView_channel_audios_head_album_donwloadall);

		buttonLikeAlbum.setOnClickListener(this);
		buttonDownloadAll.setOnClickListener(this);

		if (this.datasChannelAlbum != null) {
			VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverMiddle,
					imageViewHeadBg, R.drawable.image_default_album_middle);
			VolleyImageLoader.displayImage(datasChannelAlbum.urlCoverSmall,
					imageViewHeadPhoto, R.drawable.image_default_album_small);
			textViewAlbumName.setText(datasChannelAlbum.title);
			textViewAlbumArtist.setText(datasChannelAlbum.nickName);
			// The first parse expects a numeric zone offset. When it yields an empty string, the
			// literal-Z pattern below is tried on the same value.
			String stringUpdateTime = ConvertObject.stringToFormatString(
					"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd",
					datasChannelAlbum.lastUptrackAt);
			// 搜索结果的专辑时间是搜索列表所用的 ...'Z' 形式
			if (stringUpdateTime.isEmpty()) {
				stringUpdateTime = ConvertObject.stringToFormatString(
						"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd",
						datasChannelAlbum.lastUptrackAt);
			}
			textViewAlbumUpdateTime.setText("上次更新时间："
					+ stringUpdateTime);
			String strPlayCount = "";
			// Uses the same ten-thousand rule as the rows. For example, 25000 plays show as
			// 播放数：2.5万.
			if (datasChannelAlbum.playsCount > 10000) {
				strPlayCount = String.format("播放数：%#.1f万",
						(float) datasChannelAlbum.playsCount / 10000.0f);

			} else {
				strPlayCount = String.format("播放数：%d",
						datasChannelAlbum.playsCount);
			}
			imageViewHeadPlayCount.setText(strPlayCount);

		}

		this.listViewChannelAudios = this.pullToRefreshListViewChannelAudios
				.getRefreshableView();
		// The header is added before setAdapter, which older ListView versions require. It offsets
		// row positions, which is why onItemClick works from the id rather than the position.
		this.listViewChannelAudios.addHeaderView(viewChannelAudiosHead);

		adapterChannelAudios = new AdapterChannelAudios(this.getActivity());
		this.listViewChannelAudios.setAdapter(adapterChannelAudios);
		this.listViewChannelAudios.setOnItemClickListener(this);

		// This fragment receives both the refresh and the last-item callbacks.
		this.pullToRefreshListViewChannelAudios.setOnRefreshListener(this);
		this.pullToRefreshListViewChannelAudios
				.setOnLastItemVisibleListener(this);

	}

	/**
	 * The like button's look follows the local like table. An entry for the album id tints the
	 * background and text with the current skin's base color. No entry, or no album, clears the
	 * tint and uses light gray. If the album is liked but no skin object is available, the button
	 * keeps whatever look it already had.
	 */
	public void updateLikeAlbum() {

		if (this.datasChannelAlbum != null) {
			int iCont = DBChannelLikeList.getInstance().getCount(
					this.datasChannelAlbum.idAlbum);
			if (iCont > 0) {
				SkinObject skinObject = SkinControllerCenter.getInstance()
						.getCurrentSkinObject();
				if (skinObject != null) {
					int iColor = skinObject.getBaseColor();
					buttonLikeAlbum
							.getBackground()
							.setColorFilter(iColor, PorterDuff.Mode.MULTIPLY);
					buttonLikeAlbum.setTextColor(iColor);
				}
			} else {
				buttonLikeAlbum.getBackground().clearColorFilter();
				buttonLikeAlbum.setTextColor(getResources().getColor(
						R.color.color_base_lightgray));
			}
		} else {
			buttonLikeAlbum.getBackground().clearColorFilter();
			buttonLikeAlbum.setTextColor(getResources().getColor(
					R.color.color_base_lightgray));
		}

	}

	// 加载数据内容
	private void loadDatasContent() {

		// The previous page number is saved so that a failed reload can restore it rather than
		// leave 0 behind.
		final int previousPageIndex = this.currentPageIndex;
		// The index is reset at once, so a load-more started before this reply arrives asks for
		// page 1.
		this.currentPageIndex = 0;
		final ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<>();
		imageViewLoading.setVisibility(View.VISIBLE);
		AnimationDrawable animation = (AnimationDrawable) imageViewLoading
				.getDrawable();
		animation.start();

		// Always requests page 1 with the standard page size. On success, the reply replaces the
		// adapter contents through setArrayList rather than appending.
		NetworkManager.getInstance().getChannelAudio(
				this.datasChannelAlbum.idAlbum, 1,
				FragmentChannelAudios.Audios_Page_Count, true,
                new OnNKResponseBlockResultAudios() {
                    @Override
                    public void nkResponseBlockResultAudios(DatasResultAudios datasResultAudios) {
                        // The loading animation is stopped and hidden whether or not the reply
                        // succeeded.
                        AnimationDrawable animation = (AnimationDrawable) imageViewLoading
                                .getDrawable();
                        animation.stop();
                        imageViewLoading.setVisibility(View.GONE);

                        // A ret of 0 counts as success, and the page number is taken from the
                        // reply. For example, a reply for page 1 sets the index to 1, so the next
                        // pull from the bottom asks for page 2.
                        if (datasResultAudios.ret == 0) {
                            FragmentChannelAudios.this.currentPageIndex = datasResultAudios.page;

                            for (int i = 0; i < datasResultAudios.arrayDatasAudios
                                    .size(); i++) {
                                DatasChannelAudio datasChannelAudio = datasResultAudios.arrayDatasAudios
                                        .get(i);
                                if (datasChannelAudio != null) {
                                    listDatasAudios.add(datasChannelAudio);
                                }
                            }

                            FragmentChannelAudios.this.adapterChannelAudios
                                    .setArrayList(listDatasAudios);

                            FragmentChannelAudios.this.adapterChannelAudios
                                    .notifyDataSetChanged();
                        } else {
                            // A failed reload puts back the page number from before the reset.
                            FragmentChannelAudios.this.currentPageIndex = previousPageIndex;
                        }
                        // Ends the pull indicator in both outcomes; otherwise the list would keep
                        // showing its refreshing header.
                        FragmentChannelAudios.this.pullToRefreshListViewChannelAudios
                                .onRefreshComplete();
                    }
                });

	}

	/**
	 * Appends the next page to the adapter. Example: after pages 1 to 3 have loaded, the index is
	 * 3 and page 4 is requested. On a null or failed reply the index stays put, so the next pull
	 * from the bottom asks for the same page again.
	 */
	public void dynamicLoadDatasContent() {

		final ArrayList<DatasChannelAudio> listDatasAudios = new ArrayList<>();

		NetworkManager.getInstance().getChannelAudio(
				this.datasChannelAlbum.idAlbum, currentPageIndex + 1,
				FragmentChannelAudios.Audios_Page_Count, true,
                new OnNKResponseBlockResultAudios() {
                    @Override
                    public void nkResponseBlockResultAudios(DatasResultAudios datasResultAudios) {
                        if (datasResultAudios != null
                                && datasResultAudios.ret == 0) {
                            FragmentChannelAudios.this.currentPageIndex = datasResultAudios.page;

                            // A success with no audio array still advances the page and notifies
                            // the adapter, but appends nothing.
                            if (datasResultAudios.arrayDatasAudios != null) {
                                for (int i = 0; i < datasResultAudios.arrayDatasAudios
                                        .size(); i++) {
                                    DatasChannelAudio datasChannelAudio = datasResultAudios.arrayDatasAudios
                                            .get(i);
                                    if (datasChannelAudio != null) {
                                        listDatasAudios.add(datasChannelAudio);
                                    }
                                }
                            }
                            // addArrayList appends to the existing rows instead of replacing them,
                            // so earlier pages stay visible.
                            FragmentChannelAudios.this.adapterChannelAudios
                                    .addArrayList(listDatasAudios);
                            FragmentChannelAudios.this.adapterChannelAudios
                                    .notifyDataSetChanged();
                        }

                        // Completes the refresh even when the reply is null or failed, so the
                        // bottom indicator always closes.
                        FragmentChannelAudios.this.pullToRefreshListViewChannelAudios
                                .onRefreshComplete();
                    }
                });

	}

	// 刷新和加载
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

		// The last-updated label shows the abbreviated date and time of this pull.
		String label = DateUtils.formatDateTime(
				XinLingApplication.getInstance(), System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Pulling down from the top reloads the first page; pulling up loads the next one
		if (this.pullToRefreshListViewChannelAudios.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

			this.loadDatasContent();

		} else {
			dynamicLoadDatasContent();
		}
	}

	/**
	 * Left empty; paging is driven only by the pull-from-bottom refresh.
	 */
	@Override
	public void onLastItemVisible() {
	}

	// OnClickListener

	@Override
	public void onClick(View v) {

		int idView = v.getId();

		if (idView == R.id.imageButtonLeft) {

			// Back navigation does nothing without a parent. Otherwise one transaction removes
			// this fragment and shows the parent, using the same slide animations for both the
			// forward and pop directions. commitAllowingStateLoss lets the commit go through even
			// after the activity's state has been saved.
			LinkedFragment lastFragment = this.getFragmentParent();
			if (lastFragment == null) {
				return;
			}
			android.support.v4.app.FragmentManager fragmentManager = this
					.getFragmentManager();
			android.support.v4.app.FragmentTransaction ft = fragmentManager
					.beginTransaction();
			ft.setCustomAnimations(R.anim.left_in, R.anim.right_out,
					R.anim.left_in, R.anim.right_out);
			ft.remove(FragmentChannelAudios.this);
			ft.show(lastFragment);
			ft.commitAllowingStateLoss();

		} else if (idView == R.id.imageButtonRight) {

			// Opens the player page for whatever is currently playing.
			PlayerPageCtrl.openCurrentPlayerPage(this.getActivity());

		} else if (idView == R.id.textView_channel_audios_head_album_likealbum) {

			// Toggles the like. An existing entry for the album id is removed; otherwise the album
			// is added. The button is then restyled from the table's new state.
			if (datasChannelAlbum != null) {
				int iCont = DBChannelLikeList.getInstance().getCount(
						datasChannelAlbum.idAlbum);
				if (iCont > 0) {
					// 取消喜欢
					DBChannelLikeList.getInstance().removeListLikeList(
							this.datasChannelAlbum.idAlbum);

				} else {
					// 喜欢
					DBChannelLikeList.getInstance()
							.addDBChannelLikeListForAlbumDatas(
									this.datasChannelAlbum);
				}
				this.updateLikeAlbum();
			}
		} else if (idView == R.id.textView_channel_audios_head_album_donwloadall) {

			if (datasChannelAlbum != null) {

				// The dialog stays up until the network callback dismisses it. A null result only
				// dismisses the dialog, and no activity is opened.
				DialogLoading.showDialog(getActivity(), "正在获取所有声音信息...");
				NetworkManager.getInstance().getChannelAllAudios(
						this.datasChannelAlbum.idAlbum,
                        new OnNKResponseBlockArray() {
                            @Override
                            public void nkResponseBlockArray(ArrayList<?> result) {
                                DialogLoading.dismiss();
                                if (result != null) {
                                    // The result is cast to a list of audio records and passed
                                    // with the same two flags that the adapter uses for a single
                                    // audio.
                                    ActivityChannelSelectQuality.openActivity(
                                            FragmentChannelAudios.this.getActivity(),
                                            (ArrayList<DatasChannelAudio>) result,
                                            true, true);
                                }
                            }
                        });
			}
		}

	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

		// Header views report an id of -1
		if (id < 0 || id >= adapterChannelAudios.getCount()) {
			return;
		}

		// The id equals the index into the adapter list, because getItemId returns the adapter's
		// own position.
		DatasChannelAudio datasAudio = adapterChannelAudios
				.getItem((int) id);

		if (datasAudio != null) {
			// The player page opens first, then the tapped audio is played with the adapter's full
			// list as its queue.
			PlayerPageCtrl.openPlayerPage(this.getActivity(),
					PlayerType.PlayerType_Channel);
			PlayerPageCtrl.playNewAudio(datasAudio,
					adapterChannelAudios.listDatasAudios);
		}
	}

}
