/*
 * Shows a pull-to-refresh list of online songs from one of three sources: an album, a collection
 * or a keyword search. The caller picks the source with the type and source setters before the
 * view is created. onCreateView finds the title bar and loading views, builds a header for album
 * or collection, sets up the adapter and then starts the first load. Each load wraps an SDK call
 * in an AsyncTaskProxy whose ready, body and completed callbacks show the loading animation, fetch
 * the songs, then fill the adapter and end the refresh state. A pull from the top reloads from the
 * start; a pull from the bottom appends the next search page, or reloads album and collection in
 * full.
 */
package com.calnotix.xinling.fragment.music.audios;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.view.image.RoundedImageView;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentMusicAudios extends LinkedFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	/**
	 * Page size passed to every searchSongSync call; Audios_Page_Count starts out equal to it.
	 */
	private static final int Search_Audios_Count = 20;
	
	/**
	 * Each branch in the title, header and load methods matches one constant; if audiosType is
	 * still null when the view is built, no branch runs, so the title stays unset, no header is
	 * added and no data is loaded.
	 */
	public enum AudiosType {
		AudiosType_Collect,
		AudiosType_Album,
		AudiosType_SearchAudio
	}
	
	/**
	 * searchTitle fills the title bar and searchKey is sent to the search call; both start as
	 * empty strings.
	 */
	public static class DatasSearchAudios {
		public String searchTitle = "";
		public String searchKey = "";
	}
	
	/**
	 * Must be set before onCreateView. Only the source field matching this type is read, so the
	 * other two may stay null.
	 */
	private AudiosType audiosType;
	private OnlineCollect onlineCollect;	// 歌单
	private OnlineAlbum onlineAlbum;		// 专辑
	private DatasSearchAudios datasSearchAudios;	// 搜索歌曲
	
	private View viewContent;
	private LayoutInflater inflater;
	
	private ImageButton buttonTitleLeft;
	private ImageButton buttonTitleRight;
	private TextView textViewTitle;
	
	private PullToRefreshListView pullToRefreshListViewMusicAudios;
	private ListView listViewMusicAudios;
	private AdapterMusicAudios adapterMusicAudios;
	
	private ImageView imageViewLoading;
	
	private ImageView imageViewHeadBg;
	private RoundedImageView imageViewHeadPhoto;
	private TextView textViewAlbumName;
	private TextView textViewAlbumDescription;
	
	public static int Audios_Page_Count = Search_Audios_Count;	// 每页的歌曲数
	/**
	 * Holds the page number of the last search page loaded. A fresh search sets it to 1, and a
	 * bottom pull raises it by one only when the next page comes back with songs.
	 */
	private int indexSearchAduios = 0;							// 每页的索引
	
	/**
	 * Sets only the root and parent links. The caller must still call setAudiosType and the
	 * matching source setter before the view is created, because onCreateView reads them at once.
	 */
	public static FragmentMusicAudios newInstance(LinkedFragment fragmentRoot, LinkedFragment fragmentParent) {
		FragmentMusicAudios fragmentMusicAudios = new FragmentMusicAudios();
		fragmentMusicAudios.setFragmentRoot(fragmentRoot);
		fragmentMusicAudios.setFragmentParent(fragmentParent);
		return fragmentMusicAudios;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken from the activity, so the fragment must be attached here; it is later used to
		// inflate the album or collection header.
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setAudiosType(AudiosType type) {
		this.audiosType = type;
	}
	
	public void setOnlineCollect(OnlineCollect onlineCollect) {
		this.onlineCollect = onlineCollect;
	}
	
	public void setOnlineAlbum(OnlineAlbum onlineAlbum) {
		this.onlineAlbum = onlineAlbum;
	}
	
	public void setSearchAudios(DatasSearchAudios datasSearchAudios) {
		this.datasSearchAudios = datasSearchAudios;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the full-size layout params set next take the place of ones
		// a parent would supply.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.music_audios, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Views are looked up before loadDatasContent runs, because the task's ready callback uses
		// imageViewLoading and its completed callback uses the adapter and list.
		loadUITitleBarInfos();
		loadUILoading();
		loadUIContentBarInfos();
		
		loadDatasContent();
		
		return viewContent;
	}
	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			if (adapterMusicAudios != null) {
				adapterMusicAudios.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void playerOnStateChange(boolean isPlaying) {
		
	}
	
	/**
	 * The title comes from the source that matches audiosType, so that source must be non-null.
	 * Both buttons route to onClick.
	 */
	private void loadUITitleBarInfos() {
		textViewTitle = (TextView) viewContent.findViewById(R.id.textView_title);
		buttonTitleLeft = (ImageButton) viewContent.findViewById(R.id.imageButton_left);
		buttonTitleRight = (ImageButton) viewContent.findViewById(R.id.imageButton_right);
		if (audiosType == AudiosType.AudiosType_Album) {
			textViewTitle.setText(onlineAlbum.getAlbumName());
		} else if (audiosType == AudiosType.AudiosType_Collect) {
			textViewTitle.setText(onlineCollect.getCollectName());
		} else if (audiosType == AudiosType.AudiosType_SearchAudio) {
			textViewTitle.setText(datasSearchAudios.searchTitle);
		}
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
	}
	
	private void loadUILoading() {
		imageViewLoading = (ImageView) viewContent.findViewById(R.id.imageView_loading);
	}
	
	private void loadUIContentBarInfos() {
		pullToRefreshListViewMusicAudios = (PullToRefreshListView) viewContent.findViewById(R.id.listView_music_audios);
		pullToRefreshListViewMusicAudios.setScrollingWhileRefreshingEnabled(true);
		// With Mode.BOTH the list can be pulled from the top or the bottom, and onRefresh tells
		// the two apart by the current mode.
		pullToRefreshListViewMusicAudios.setMode(PullToRefreshBase.Mode.BOTH);
		listViewMusicAudios = pullToRefreshListViewMusicAudios.getRefreshableView();
		// Album and collection share one header layout. Album shows the artist name under its
		// title, while collection shows the user name.
		if (audiosType == AudiosType.AudiosType_Album) {
			View viewMusicAudiosHead = inflater.inflate(R.layout.music_audios_head, null);
			imageViewHeadBg = (ImageView) viewMusicAudiosHead.findViewById(R.id.imageView_music_audios_head_bg);
			imageViewHeadPhoto = (RoundedImageView) viewMusicAudiosHead.findViewById(R.id.imageView_music_audios_head_photo);
			textViewAlbumName = (TextView) viewMusicAudiosHead.findViewById(R.id.textView_music_audios_head_album_name);
			textViewAlbumDescription = (TextView) viewMusicAudiosHead.findViewById(R.id.textView_music_audios_head_album_description);
			// One image URL feeds both the background and the round photo, each with its own
			// default drawable.
			VolleyImageLoader.displayImage(onlineAlbum.getImageUrl(), imageViewHeadBg, R.drawable.image_default_album_middle);
			VolleyImageLoader.displayImage(onlineAlbum.getImageUrl(), imageViewHeadPhoto, R.drawable.image_default_album_small);
			textViewAlbumName.setText(onlineAlbum.getAlbumName());
			textViewAlbumDescription.setText(onlineAlbum.getArtistName());
			// The header is added before setAdapter, so it sits above the songs and shifts row
			// positions; onItemClick therefore passes the row id, not the position, to getItem.
			listViewMusicAudios.addHeaderView(viewMusicAudiosHead);
		} else if (audiosType == AudiosType.AudiosType_Collect) {
			View viewMusicAudiosHead = inflater.inflate(R.layout.music_audios_head, null);
			imageViewHeadBg = (ImageView) viewMusicAudiosHead.findViewById(R.id.imageView_music_audios_head_bg);
			imageViewHeadPhoto = (RoundedImageView) viewMusicAudiosHead.findViewById(R.id.imageView_music_audios_head_photo);
			textViewAlbumName = (TextView) viewMusicAudiosHead.findViewById(R.id.textView_music_audios_head_album_name);
			textViewAlbumDescription = (TextView) viewMusicAudiosHead.findViewById(R.id.textView_music_audios_head_album_description);
			VolleyImageLoader.displayImage(onlineCollect.getImageUrl(), imageViewHeadBg, R.drawable.image_default_album_middle);
			VolleyImageLoader.displayImage(onlineCollect.getImageUrl(), imageViewHeadPhoto, R.drawable.image_default_album_small);
			textViewAlbumName.setText(onlineCollect.getCollectName());
			textViewAlbumDescription.setText(onlineCollect.getUserName());
			listViewMusicAudios.addHeaderView(viewMusicAudiosHead);
		} else if (audiosType == AudiosType.AudiosType_SearchAudio) {
			
		}
		adapterMusicAudios = new AdapterMusicAudios(getActivity());
		listViewMusicAudios.setAdapter(adapterMusicAudios);
		listViewMusicAudios.setOnItemClickListener(this);
    	
		pullToRefreshListViewMusicAudios.setOnRefreshListener(this);
		pullToRefreshListViewMusicAudios.setOnLastItemVisibleListener(this);
	}
	
	/**
	 * Replaces the adapter's contents with freshly fetched songs. It runs once from onCreateView
	 * and again on each pull from the top.
	 */
	private void loadDatasContent() {
		if (audiosType == AudiosType.AudiosType_Album) {
			// A new list is made on each call and captured by the task, so a reload never appends
			// to the songs already shown.
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				// Written by runnableBody and read by completedTask, which carries the result
				// between the two callbacks.
				OnlineAlbum onlineAlbumsDetail = null;
				@Override
				public void readyTask() {
					
					// The cast assumes the loading image's drawable is an AnimationDrawable, and
					// completedTask stops and hides it again.
					imageViewLoading.setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.start();
					
				}
				@Override
				public void runnableBody() {
					try { Thread.sleep(200); } catch (InterruptedException e) {e.printStackTrace();}
					onlineAlbumsDetail = XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(onlineAlbum.getAlbumId());
				}
				@Override
				public void completedTask(boolean result) {
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					// If the detail or its song list is null, the list stays empty and the adapter
					// is cleared. Null songs are skipped, and the result flag is not checked.
					if(onlineAlbumsDetail != null && onlineAlbumsDetail.getSongs() != null ) {
						for(int i = 0; i < onlineAlbumsDetail.getSongs().size(); i++) {
							OnlineSong onlineSong = (OnlineSong) onlineAlbumsDetail.getSongs().get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
					}
					adapterMusicAudios.setArrayList(listOnlineSong);
					adapterMusicAudios.notifyDataSetChanged();
					// Ends the pull indicator even on the first load, when no pull is active.
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		} else if (audiosType == AudiosType.AudiosType_Collect) {
			// Same steps as the album branch, but it calls getCollectDetailSync with the list id
			// and has no delay.
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				OnlineCollect onlineCollectDetail = null;
				@Override
				public void readyTask() {
					
					imageViewLoading.setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.start();
					
				}
				@Override
				public void runnableBody() {
					onlineCollectDetail = XiaMiManager.getInstance().getXiaMiSDK().getCollectDetailSync(onlineCollect.getListId());
				}
				@Override
				public void completedTask(boolean result) {
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					if(onlineCollectDetail != null && onlineCollectDetail.getSongs() != null ) {
						for(int i = 0; i < onlineCollectDetail.getSongs().size(); i++) {
							OnlineSong onlineSong = (OnlineSong) onlineCollectDetail.getSongs().get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
					}
					adapterMusicAudios.setArrayList(listOnlineSong);
					adapterMusicAudios.notifyDataSetChanged();
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		} else if (audiosType == AudiosType.AudiosType_SearchAudio) {
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			// A new search restarts at page 1, so later bottom pulls ask for pages 2, 3 and so on.
			indexSearchAduios = 1;
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				Pair<QueryInfo, List<OnlineSong>> pairQuery = null;
				@Override
				public void readyTask() {
					
					imageViewLoading.setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.start();
					
				}
				@Override
				public void runnableBody() {
					// Asks for page indexSearchAduios with up to Search_Audios_Count songs, which
					// is 20 per page.
					pairQuery = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(datasSearchAudios.searchKey, Search_Audios_Count, indexSearchAduios);
				}
				@Override
				public void completedTask(boolean result) {
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					// Both the query info and the song list must be non-null. Otherwise the empty
					// list replaces whatever was shown.
					if(pairQuery != null && pairQuery.first != null && pairQuery.second != null) {
						for(int i = 0; i < pairQuery.second.size(); i++) {
							OnlineSong onlineSong = pairQuery.second.get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
					}
					adapterMusicAudios.setArrayList(listOnlineSong);
					adapterMusicAudios.notifyDataSetChanged();
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		}
	}
	
	/**
	 * Called on a pull from the bottom. Album and collection are fetched whole and replace the
	 * list exactly as loadDatasContent does, while search appends the next page.
	 */
	public void dynamicLoadDatasContent() {
		if (audiosType == AudiosType.AudiosType_Album) {
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				OnlineAlbum onlineAlbumsDetail = null;
				@Override
				public void readyTask() {
					
					imageViewLoading.setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.start();
					
				}
				@Override
				public void runnableBody() {
					try { Thread.sleep(200); } catch (InterruptedException e) {e.printStackTrace();}
					onlineAlbumsDetail = XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(onlineAlbum.getAlbumId());
				}
				@Override
				public void completedTask(boolean result) {
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					if(onlineAlbumsDetail != null && onlineAlbumsDetail.getSongs() != null ) {
						for(int i = 0; i < onlineAlbumsDetail.getSongs().size(); i++) {
							OnlineSong onlineSong = (OnlineSong) onlineAlbumsDetail.getSongs().get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
					}
					adapterMusicAudios.setArrayList(listOnlineSong);
					adapterMusicAudios.notifyDataSetChanged();
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		} else if (audiosType == AudiosType.AudiosType_Collect) {
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				OnlineCollect onlineCollectDetail = null;
				@Override
				public void readyTask() {
					
					imageViewLoading.setVisibility(View.VISIBLE);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.start();
					
				}
				@Override
				public void runnableBody() {
					onlineCollectDetail = XiaMiManager.getInstance().getXiaMiSDK().getCollectDetailSync(onlineCollect.getListId());
				}
				@Override
				public void completedTask(boolean result) {
					AnimationDrawable animationDrawable = (AnimationDrawable) imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					if(onlineCollectDetail != null && onlineCollectDetail.getSongs() != null ) {
						for(int i = 0; i < onlineCollectDetail.getSongs().size(); i++) {
							OnlineSong onlineSong = (OnlineSong) onlineCollectDetail.getSongs().get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
					}
					adapterMusicAudios.setArrayList(listOnlineSong);
					adapterMusicAudios.notifyDataSetChanged();
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		}
		// Written as a separate if rather than an else-if, but audiosType matches at most one
		// constant, so only one branch runs.
		if (audiosType == AudiosType.AudiosType_SearchAudio) {
			final ArrayList<OnlineSong> listOnlineSong = new ArrayList<OnlineSong>();
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				Pair<QueryInfo, List<OnlineSong>> pairQuery = null;
				@Override
				public void readyTask() {
					
				}
				@Override
				public void runnableBody() {
					// Requests the page after the current index without advancing it. Suppose the
					// index is 1: page 2 is requested, returns 20 songs, and the index becomes 2.
					// The next pull asks for page 3; if that page is empty, the index stays at 2
					// and page 3 is requested again.
					pairQuery = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(datasSearchAudios.searchKey, Search_Audios_Count, indexSearchAduios + 1);
				}
				@Override
				public void completedTask(boolean result) {
					// On a null result the adapter is left as it was, and only onRefreshComplete
					// runs.
					if(pairQuery != null && pairQuery.first != null && pairQuery.second != null) {
						if (pairQuery.second.size() > 0) {
							indexSearchAduios = indexSearchAduios + 1;
						}
						for(int i = 0; i < pairQuery.second.size(); i++) {
							OnlineSong onlineSong = pairQuery.second.get(i);
							if(onlineSong != null) {
								listOnlineSong.add(onlineSong);
							}
						}
						// addArrayList appends these songs after those already listed, whereas the
						// full loads call setArrayList.
						adapterMusicAudios.addArrayList(listOnlineSong);
						adapterMusicAudios.notifyDataSetChanged();
					}
					pullToRefreshListViewMusicAudios.onRefreshComplete();
				}
			});
			asyncTaskProxy.execute();
		}
	}

	@Override
	public void onClick(View view) {
		int idView = view.getId();
		if (idView == R.id.imageButton_left) {
			LinkedFragment fragmentTop = getFragmentParent();
			if (fragmentTop != null) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// The four animations are used for enter, exit, pop enter and pop exit.
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				fragmentTransaction.remove(this);
				fragmentTransaction.show(fragmentTop);
				// commitAllowingStateLoss lets the commit go through even after the activity has
				// saved its state, at the risk of this change being lost if that state is
				// restored.
				fragmentTransaction.commitAllowingStateLoss();
			}
		} else if (idView == R.id.imageButton_right) {
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The long id is cast to int to look up the song; a null item is ignored.
		OnlineSong onlineSong = adapterMusicAudios.getItem((int) id);
		if (onlineSong != null) {
			DatasMusicAudio datasMusicAudio = new DatasMusicAudio(onlineSong);
			if (datasMusicAudio != null) {
				// Opens the music player page first, then starts the song built from the tapped
				// row.
				PlayerPageCtrl.openPlayerPage(getActivity(), PlayerType.PlayerType_Music);
				PlayerPageCtrl.playNewAudioLocal(datasMusicAudio);
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Formats the current date and time in abbreviated form and shows it as the indicator's
		// last-updated label.
		String label = DateUtils.formatDateTime(XinLingApplication.getInstance(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);  
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The mode is PULL_FROM_START only during a pull-down from the top, which reloads from the
		// first page. Otherwise the pull came from the bottom and the next page is
		// fetched. With Mode.BOTH these are the only two ways a refresh starts.
		if (pullToRefreshListViewMusicAudios.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			loadDatasContent();
		} else {
			dynamicLoadDatasContent();
		}
	}
	
	@Override
	public void onLastItemVisible() {
		
	}
	
}
