/*
 * Shows pages of albums found by a keyword search in a pull-to-refresh list, and opens an album's
 * song list when a row is tapped. The caller must set the search type, keywords and title before
 * the view is created, since onCreateView reads them and starts the first load. Pulling down runs
 * loadDatasAlbumBar, which empties the shared album list and fetches page one; pulling up runs
 * dynamicLoadDatasAlbumBar, which appends the next page. Both paths add into listOnlineAlbum,
 * advance currentPageIndex on a non-empty page and hand the whole list to the adapter.
 */
package com.calnotix.xinling.fragment.music.album;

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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.music.audios.FragmentMusicAudios;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentMusicAlbum extends LinkedFragment
		implements View.OnClickListener,
		AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener{
	
	// 父View
	private View viewContent;
	
	// 标题信息
	private String albumsTitle;
	
	// 标题
	private TextView textViewTitle;
	
	// 左边按钮
	private ImageButton buttonTitleLeft;
	
	// 右边按钮
	private ImageButton buttonTitleRight;
	
	// 专辑枚举：搜索型
	public enum AlbumsSearchType{
		// 1、关键词
		AlbumsSearchType_Keywords, 
		// 2、歌手Id
		AlbumsSearchType_ArtistId, 
	}
	
	// 当前上拉下拉列表使用的搜索方式
	private AlbumsSearchType searchType;
	// 1、如果使用关键词搜索，请使用此变量
	private String searchKeywords;
	// 2、如果使用歌手Id搜索，请使用此变量
	private long searchArtistId;
	
	// 加载中
	private ImageView imageViewLoading;
	
	// 上拉下拉列表
	private PullToRefreshListView pullToRefreshListViewMusicAlbum;
	
	// 适配器
	private AdapterMusicAlbum adapterMusicAlbum;
	
	// 上拉下拉列表中的ListView
	private ListView listViewMusicAlbum;
	
	// 当前页码
	private int currentPageIndex;
	
	// 分页大小
	public static int Album_Page_Count = 20;
	
	// 列表数据
	private ArrayList<OnlineAlbum> listOnlineAlbum = new ArrayList<OnlineAlbum>();
	
	/**
	 * Root and parent are stored as links; the parent is the fragment the left title button shows
	 * again when this one is removed.
	 */
	public static FragmentMusicAlbum newInstance(LinkedFragment root, LinkedFragment parent) {
		FragmentMusicAlbum instance = new FragmentMusicAlbum();
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setSearchType(AlbumsSearchType type){
		this.searchType = type;
	}
	
	public void setSearchKeywords(String keywords){
		this.searchKeywords = keywords;
	}
	
	public void setSearchArtistId(long artistId){
		this.searchArtistId = artistId;
	}
	
	public void setAlbumsTitle(String title){
		this.albumsTitle = title;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		/*
		 * 1、装载View
		 */
		viewContent = inflater.inflate(R.layout.music_albums, container,false);
		// The steps below keep this order because the data load uses the loading image, adapter
		// and list view found by the earlier steps, and the title uses albumsTitle as it is at
		// this moment.
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		/*
		 * 2、名称加载
		 */
		loadUITitleBarInfos();
		
		/*
		 * 3、加载中加载
		 */
		loadUILoading();
		
		/*
		 * 4、上拉下拉加载
		 */
		loadUIContentBarInfos();
		
		/*
		 * 5、数据加载
		 */
		loadDatasAlbumBar();
		
		return viewContent;
	}

    
    
	/**
	 * With a non-null skin, multiplies the skin's base colour into both title button icons and
	 * asks the adapter to redraw; a null skin only reaches the superclass. It uses the buttons
	 * found in onCreateView, so the view must already exist.
	 */
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		/*******************************************************************************
		 * 检查VC是否需要换肤
		 **************************************************************************/
		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			buttonTitleLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);    
			buttonTitleRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			if (adapterMusicAlbum != null) {
				adapterMusicAlbum.notifyDataSetChanged();
			}
		}	
	}



	@Override
	public void playerOnStateChange(boolean OnPlaying) {
	}

	/**
	 * 标题信息赋值
	 */
	private void loadUITitleBarInfos() {
		
		// 标题
		textViewTitle = (TextView)viewContent.findViewById(R.id.textView_title);
		// 左边按钮
		buttonTitleLeft = (ImageButton)viewContent.findViewById(R.id.imageButton_left);
		// 右边按钮
		buttonTitleRight = (ImageButton)viewContent.findViewById(R.id.imageButton_right);
		
		// 赋值
		textViewTitle.setText(albumsTitle);
		// 绑定事件
		buttonTitleLeft.setOnClickListener(this);
		buttonTitleRight.setOnClickListener(this);
	}
	
	/**
	 * 加载中加载
	 */
	private void loadUILoading(){
		imageViewLoading = (ImageView)viewContent.findViewById(R.id.imageView_loading);
		
	}
	
	/**
	 * 加载上拉下拉
	 */
	private void loadUIContentBarInfos(){
		
		pullToRefreshListViewMusicAlbum = (PullToRefreshListView)viewContent.findViewById(R.id.listView_music_album);
		// Mode BOTH allows pulling from the top and from the bottom, and onRefresh tells the two
		// apart by the current mode; scrolling stays allowed while a load runs.
		pullToRefreshListViewMusicAlbum.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListViewMusicAlbum.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListViewMusicAlbum.getLoadingLayoutProxy(false, true).setPullLabel(getResources().getString(R.string.text_push_to_refresh));
		
		// 1、初始化适配器
		adapterMusicAlbum = new AdapterMusicAlbum(this.getActivity());
		
		// 2、绑定适配器
		listViewMusicAlbum = pullToRefreshListViewMusicAlbum.getRefreshableView();
		listViewMusicAlbum.setAdapter(adapterMusicAlbum);
		
		// 3、单击监听
		listViewMusicAlbum.setOnItemClickListener(this);
		// 4、上拉下拉监听
		pullToRefreshListViewMusicAlbum.setOnRefreshListener(this);
		pullToRefreshListViewMusicAlbum.setOnLastItemVisibleListener(this);
		
	}
	
	/**
	 * 加载专辑
	 */
	private void loadDatasAlbumBar(){
		
		/*
		 * 1、首先删除数据缓存
		 */
		listOnlineAlbum.clear();
		
		// The list is cleared before this check, so any search type other than keywords leaves it
		// empty with no request and no adapter update; keyword search restarts at page index 0.
		if(searchType == AlbumsSearchType.AlbumsSearchType_Keywords){
			/*
			 * 1、如果使用关键词进行搜索
			 */
			currentPageIndex = 0;
			
			/**
			 * 异步加载专辑
			 */
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				
				// Filled by runnableBody and read in completedTask; first holds the query info and
				// second the albums of the fetched page.
				private Pair<QueryInfo, List<OnlineAlbum>> pairAlbums = null;
				
				@Override
				public void readyTask() {
					imageViewLoading.setVisibility(View.VISIBLE);
					// 播放加载动画
					AnimationDrawable animationDrawable=(AnimationDrawable)imageViewLoading.getDrawable();
					animationDrawable.start();
				}
				
				@Override
				public void runnableBody() {
					
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// currentPageIndex counts pages already loaded, so this asks for page
					// currentPageIndex + 1 with Album_Page_Count albums per page, here page 1 of
					// 20.
					pairAlbums = XiaMiManager.getInstance().getXiaMiSDK().searchAlbumsSync(searchKeywords, Album_Page_Count, currentPageIndex + 1);
				}
				
				@SuppressWarnings("static-access")
				@Override
				public void completedTask(boolean result) {
					// 停止播放加载动画
					AnimationDrawable animationDrawable=(AnimationDrawable)imageViewLoading.getDrawable();
					animationDrawable.stop();
					imageViewLoading.setVisibility(View.GONE);
					
					// On failure or a null result nothing is added, but the adapter still receives
					// the list, cleared before the request, and the pull spinner is stopped.
					if(result && pairAlbums != null && pairAlbums.second != null){
						// The index moves only when the page had albums, so an empty page is
						// requested again on the next pull: after 20 albums arrive the index is 1
						// and the next pull-up asks for page 2.
						if(pairAlbums.second.size() > 0){
							currentPageIndex ++;
						}
						if(pairAlbums.second != null){
							for(int i = 0; i < pairAlbums.second.size(); i ++){
								OnlineAlbum onlineAlbum = pairAlbums.second.get(i);
								if(onlineAlbum != null){
									listOnlineAlbum.add(onlineAlbum);
								}
							}
						}
					}
					
					// 1、赋值到数据源
					adapterMusicAlbum.setArrayList(listOnlineAlbum);
					// 2、自动更新
					adapterMusicAlbum.notifyDataSetChanged();
					// 3、关闭列表加载中状态
					pullToRefreshListViewMusicAlbum.onRefreshComplete();
				}
				
			});
			asyncTaskProxy.execute();
			
		}
	}
	
	/**
	 * 加载专辑
	 */
	private void dynamicLoadDatasAlbumBar(){
		
		// Appends the next page to the albums already loaded; it shows no loading animation and
		// resets neither the list nor the page index.
		if(searchType == AlbumsSearchType.AlbumsSearchType_Keywords){
			/*
			 * 1、如果使用关键词进行搜索
			 */
			
			/**
			 * 异步加载专辑
			 */
			AsyncTaskProxy asyncTaskProxy = new AsyncTaskProxy(new ProxyTask() {
				
				private Pair<QueryInfo, List<OnlineAlbum>> pairAlbums = null;
				
				@Override
				public void readyTask() {
				}
				
				@Override
				public void runnableBody() {
					pairAlbums = XiaMiManager.getInstance().getXiaMiSDK().searchAlbumsSync(searchKeywords, Album_Page_Count, currentPageIndex + 1);
				}
				
				@Override
				public void completedTask(boolean result) {
					if(result && pairAlbums != null && pairAlbums.second != null){
						if(pairAlbums.second.size() > 0){
							currentPageIndex ++;
						}else{
							// An empty page counts as the end only when the total reported in the
							// query info equals the albums loaded so far, for example 40 and 40;
							// then a short toast says the last page is reached.
							if(pairAlbums.first.getResultCount() == listOnlineAlbum.size()){
								Toast.makeText(getActivity(), "已经到最后一页了", 0).show();
							}
						}
						if(pairAlbums.second != null){
							for(int i = 0; i < pairAlbums.second.size(); i ++){
								OnlineAlbum onlineAlbum = pairAlbums.second.get(i);
								if(onlineAlbum != null){
									listOnlineAlbum.add(onlineAlbum);
								}
							}
						}
					}
					
					// 1、赋值到数据源
					adapterMusicAlbum.setArrayList(listOnlineAlbum);
					// 2、自动更新
					adapterMusicAlbum.notifyDataSetChanged();
					// 3、关闭列表加载中状态
					pullToRefreshListViewMusicAlbum.onRefreshComplete();
				}
				
			});
			asyncTaskProxy.execute();
			
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// The last-updated label shows the current date and time in abbreviated form and is set
		// before the load starts.
		String label = DateUtils.formatDateTime(
				XinLingApplication.getInstance(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL
				);
		// 显示上次加载时间
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		
		// PULL_FROM_START means the user pulled down, which reloads from page 1. Otherwise the
		// footer was pulled, which appends the next page.
		if(pullToRefreshListViewMusicAlbum.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			// 下拉刷新
			loadDatasAlbumBar();
		}else{
			// 上拉加载更多
			dynamicLoadDatasAlbumBar();
		}
		
	}

	/**
	 * Registered as the last-item listener but does nothing; more albums load only through a
	 * pull-up in onRefresh.
	 */
	@Override
	public void onLastItemVisible() {
	}

	@Override
	public void onClick(View v) {
		
		int idView = v.getId();
		
		if(idView == R.id.imageButton_left){
			/*
			 * 1、单击左边按钮
			 */
			// 1.1、回退到上一级的Fragment界面
			LinkedFragment lastFragment = this.getFragmentParent();
			// With no parent nothing happens; otherwise this fragment is removed and the parent
			// shown, and commitAllowingStateLoss lets the commit run even after the activity saved
			// its state.
			if(lastFragment != null){
				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
			
		}else if(idView == R.id.imageButton_right){
			/*
			 * 2、单击右边按钮
			 */
			PlayerPageCtrl.openCurrentPlayerPage(this.getActivity());
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		int idView = parent.getId();
		// getItemId returns the adapter position, so id indexes the adapter's list directly; an
		// out-of-range id yields null and the click is ignored.
		OnlineAlbum item = adapterMusicAlbum.getItem((int)id);
		
		if((idView == listViewMusicAlbum.getId())
				&& (item != null)){
			/*
			 * 1、打开专辑歌曲列表
			 */
			FragmentMusicAudios fragmentMusicAudios = 
					FragmentMusicAudios.newInstance(
							this,
							this);
			// The album type and the tapped album tell the new fragment what to list; this
			// fragment is both its root and its parent.
			fragmentMusicAudios.setAudiosType(FragmentMusicAudios.AudiosType.AudiosType_Album);
			fragmentMusicAudios.setOnlineAlbum(item);
			
			FragmentManager fragmentManager = this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			
			fragmentTransaction.setCustomAnimations(R.anim.right_in,
					R.anim.left_out, R.anim.right_in, R.anim.left_out);
			
			fragmentTransaction.add(R.id.music_content, fragmentMusicAudios);
			
			// Hidden rather than removed, so this fragment's loaded pages and list position remain
			// when it is shown again.
			fragmentTransaction.hide(this);
			
			fragmentTransaction.commitAllowingStateLoss();
			
		}
		
	}

	
}
