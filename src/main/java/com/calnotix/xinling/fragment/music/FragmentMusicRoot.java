/*
 * Builds the music home screen: a title bar with two buttons, an auto-advancing looping banner
 * pager, a categories grid, a recommended-collects grid and a weekly-hot album list, all inside a
 * pull-to-refresh scroll view. onCreateView binds the views and creates the adapters, then starts
 * background loads through AsyncTaskProxy: navigation and categories from DatabaseApp, recommends
 * and week-hot from the SDK held by XiaMiManager. A version check can reload the navigation data
 * again later. A Handler turns the banner page every PAGE_TIME ms from onActivityCreated until
 * onDestroyView. Item clicks open a child fragment in R.id.music_content and hide this one.
 */
package com.calnotix.xinling.fragment.music;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.music.search.ActivityMusicSearch;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.music.album.FragmentMusicAlbum;
import com.calnotix.xinling.fragment.music.audios.FragmentMusicAudios;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.music.DatasMusicCategories;
import com.calnotix.xinling.model.datas.music.DatasMusicNavigation;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnMusicUpdateStateListener;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.network.UpdateState;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.view.viewpager.LoopViewPager;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineCollect;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for item clicks, button clicks, pull-to-refresh and pager page changes,
 * so each callback tells its sources apart by the id of the view that raised it.
 */
public class FragmentMusicRoot extends LinkedFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ScrollView>, LoopViewPager.OnPageChangeListener {

	public FragmentMusicRoot() {
	}
	
	// ！！！ 单例方法
	public static synchronized FragmentMusicRoot getInstance() {
		// Lazily creates one shared instance. The method is synchronized, so two threads calling
		// at once cannot each create one. Root and parent links start as null, while the child
		// fragments built in onItemClick are handed this fragment through newInstance.
		if (null == instance) {
			instance = new FragmentMusicRoot();
			instance.setFragmentRoot(null);
			instance.setFragmentParent(null);
		}
		return instance;
	}
	/**
	 * Static, so every getInstance call returns this same object for as long as the class stays
	 * loaded.
	 */
	private static FragmentMusicRoot instance = null;
	
	// about the activity view
	private View							viewContent = null;
	private TextView						textViewTitle = null;
	private ImageButton						imageButtonLeft = null;
	private ImageButton						imageButtonRight = null;

	/**
	 * Looping banner pager; its size is set from the screen width in loadUINavigationBarInfos, not
	 * taken from the layout.
	 */
	private LoopViewPager					viewPagerMusicNavigation = null;
	private TextView						textViewMusicNavigationTitle = null;
	
	private PullToRefreshScrollView			pullRefreshScrollView = null;
	
	private ImageView						imageViewCategoriesIcon = null;
	private GridView						gridViewCategories = null;
	
	private ImageView						imageViewRecommendIcon = null;
	private GridView						gridViewRecommend = null;
	
	private ImageView						imageViewWeekHotIcon = null;
	private ListView						listViewMusicWeekHot = null;
	
	/**
	 * The adapters are created in the loadUI methods and filled later by the loadDatas tasks.
	 * updateViewControllerSkin, the handler and the task callbacks dereference them without
	 * checks, so they assume onCreateView has already run.
	 */
	private AdapterMusicNavigation			adapterMusicNavigation = null;
	private AdapterMusicCategories			adapterMusicCategories = null;
	private AdapterMusicRecommend			adapterMusicRecommend = null;
	private AdapterMusicWeekHot				adapterMusicWeekHot = null;
	
	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// Fragment Life Cycle
	//////////////////////////////////////////////////////////////////////////////
	/////////////// All Life Cycle Start //////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		// Inflating with a null parent drops the root layout params from the XML, which is why the
		// next line sets MATCH_PARENT for both width and height.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.main_music, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The binding calls create the adapters that the data tasks below write into when they
		// complete, so they must run first.
		loadUIRefreshInfos();
		loadUITitleBarInfos();
		loadUINavigationBarInfos();
		
		loadUICategoriesBarInfos();
		loadUIRecommendsBarInfos();
		loadUIWeekHotBarInfos();
		
		// Each load runs as its own background task. The order in which they complete is not
		// fixed, but each one touches only its own adapter.
		loadDatasNavigationBar();
		loadDatasCategoriesBar();
		loadDatasRecommendsBar();
		loadDatasWeekHotBar();

		// If the version check finds newer navigation content, the navigation bar is loaded a
		// second time after the local load above.
		dynamicLoadDatasNavigationBar();
		
		return viewContent;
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
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	/////////////// Fragment Attach Start //////////////////
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/////////////// Activity Create Start //////////////////
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Setting the flag lets the handler keep rescheduling itself. The first page turn comes
		// PAGE_TIME (4000 ms) after this call, by which time onCreateView has already built the
		// pager.
		isRunningNextPageNavigation = true;
		handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);
	}

	@Override
	public void onDestroyView() {
		// Stops rescheduling and drops any message already queued, so no page turn runs after this.
		isRunningNextPageNavigation = false;
		handlerNavigation.removeMessages(0);
		super.onDestroyView();
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// Player State Change Notification Start
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void playerOnStateChange(boolean bPrepare) {
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// Update Skin For View Controller Start
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		
		// With a null skin only the superclass handling runs. Otherwise each icon is tinted by
		// multiplying with the base colour, so a white icon takes exactly the base colour and a
		// black one stays black.
		if (skinObject != null) {
			int nColor = skinObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(nColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(nColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			
			imageViewCategoriesIcon.getDrawable().setColorFilter(nColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			imageViewRecommendIcon.getDrawable().setColorFilter(nColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			imageViewWeekHotIcon.getDrawable().setColorFilter(nColor, android.graphics.PorterDuff.Mode.MULTIPLY);
			
			// Notifying every adapter makes the lists redraw their rows after the skin change.
			adapterMusicNavigation.notifyDataSetChanged();
			adapterMusicCategories.notifyDataSetChanged();
			adapterMusicRecommend.notifyDataSetChanged();
			adapterMusicWeekHot.notifyDataSetChanged();
		}
	}
	
	
	//////////////////////////////////////////////////////////////////////////////
	///////////////////////////////// UI Data Start
	//////////////////////////////////////////////////////////////////////////////
	/////////////// UI Title Bar Info Start //////////////////
	private void loadUITitleBarInfos() {
		// title
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		// left button
		imageButtonLeft = (ImageButton)viewContent.findViewById(R.id.imageButtonLeft);
		// right button
		imageButtonRight = (ImageButton)viewContent.findViewById(R.id.imageButtonRight);
		
		// Both buttons are dispatched by id in onClick.
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}
	
	/////////////// UI Navigation Bar Info Start //////////////////
	private void loadUINavigationBarInfos() {
		viewPagerMusicNavigation = (LoopViewPager) viewContent.findViewById(R.id.viewPager_music_navigation);
		textViewMusicNavigationTitle = (TextView)viewContent.findViewById(R.id.textView_music_navigation_title);
		
		// view pager view width & height
		Resources resources = getActivity().getResources();
        // Uses the system display metrics, so the pager spans the full screen width. Its height is
        // 6/16 of that width in integer math, e.g. 1080 px gives 405 px and 1366 px gives 8196/16
        // = 512 px after truncation.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int nWidthPager = dm.widthPixels;
        int nHeightPager = dm.widthPixels * 6 / 16;
        // The cast requires the pager to sit directly inside a RelativeLayout in main_music.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewPagerMusicNavigation.getLayoutParams();
        params.width = nWidthPager;
        params.height = nHeightPager;
        viewPagerMusicNavigation.setLayoutParams(params);
        
		adapterMusicNavigation = new AdapterMusicNavigation(getActivity().getSupportFragmentManager());
		viewPagerMusicNavigation.setAdapter(adapterMusicNavigation);
		viewPagerMusicNavigation.setLoopEnable(true);
		// Page changes go to onPageSelected, which updates the title text under the banner.
		viewPagerMusicNavigation.setOnPageChangeListener(this);
	}
	
	/////////////// UI Categories Bar Info Start //////////////////
	private void loadUICategoriesBarInfos() {
		imageViewCategoriesIcon = (ImageView) viewContent.findViewById(R.id.imageView_music_categories_icon);
		gridViewCategories = (GridView) viewContent.findViewById(R.id.gridView_music_categories);
		gridViewCategories.setFocusable(false);
		gridViewCategories.setVerticalScrollBarEnabled(false);
		// The column count depends on device and orientation: 5 in any landscape, 4 for a phone in
		// portrait, 3 for a tablet in portrait. If none of these checks is true, the grid keeps
		// the column count from the layout.
		if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
			gridViewCategories.setNumColumns(5);
		} else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
			gridViewCategories.setNumColumns(4);
		} else if (XinLingApplication.getInstance().isTabletInPortrait()) {
			gridViewCategories.setNumColumns(3);
		}
		adapterMusicCategories = new AdapterMusicCategories(getActivity(), gridViewCategories);
		gridViewCategories.setAdapter(adapterMusicCategories);
		gridViewCategories.setOnItemClickListener(this);
	}

	/////////////// UI Recommends Bar Info Start //////////////////
	private void loadUIRecommendsBarInfos() {
		imageViewRecommendIcon = (ImageView) viewContent.findViewById(R.id.imageView_music_recommend_icon);
		gridViewRecommend = (GridView) viewContent.findViewById(R.id.gridView_music_recommend);
		gridViewRecommend.setFocusable(false);
		// Same choice as the categories grid, one column fewer in each case: 4, 3 and 2.
		if (XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()) {
			gridViewRecommend.setNumColumns(4);
		} else if (XinLingApplication.getInstance().isPhoneInPortrait()) {
			gridViewRecommend.setNumColumns(3);
		} else if (XinLingApplication.getInstance().isTabletInPortrait()) {
			gridViewRecommend.setNumColumns(2);
		}
		adapterMusicRecommend = new AdapterMusicRecommend(getActivity(), gridViewRecommend);
		gridViewRecommend.setAdapter(adapterMusicRecommend);
		gridViewRecommend.setOnItemClickListener(this);
	}
	
	/////////////// UI WeekHot Bar Info Start //////////////////
	private void loadUIWeekHotBarInfos() {
		imageViewWeekHotIcon = (ImageView) viewContent.findViewById(R.id.imageView_music_weekhot_icon);
		listViewMusicWeekHot = (ListView) viewContent.findViewById(R.id.listView_music_weekhot);
		adapterMusicWeekHot = new AdapterMusicWeekHot(getActivity());
		listViewMusicWeekHot.setAdapter(adapterMusicWeekHot);
		listViewMusicWeekHot.setOnItemClickListener(this);
	}
	
	/////////////// UI Refresh Info Start //////////////////
	private void loadUIRefreshInfos() {
		pullRefreshScrollView = (PullToRefreshScrollView)viewContent.findViewById(R.id.pullrefresh_scrollview_main_music_content);
	    // The content can still be scrolled while a refresh is running; the refresh itself is
	    // handled in onRefresh.
	    pullRefreshScrollView.setScrollingWhileRefreshingEnabled(true);
	    pullRefreshScrollView.setOnRefreshListener(this);
	}
	
	/////////////// UI Datas Load Start //////////////////
	private void loadDatasNavigationBar() {
		// Reads the navigation rows from the app database on the task body, then completedTask
		// swaps them into the adapter. It calls onPageSelected(0) so the title matches the first
		// item, or is cleared if there is none. completedTask does not check bResultSuc.
		new AsyncTaskProxy(new ProxyTask(){
			// The result is kept in a field of the task object so runnableBody can pass it to
			// completedTask.
			private ArrayList<DatasMusicNavigation> arrayDatasNavigation;
			public void readyTask() {
			}
			public void runnableBody() {
				arrayDatasNavigation = DatabaseApp.getInstance().getMusicNavigation();
			}
			public void completedTask(boolean bResultSuc) {
				adapterMusicNavigation.setListView(arrayDatasNavigation);
				adapterMusicNavigation.notifyDataSetChanged();
				FragmentMusicRoot.this.onPageSelected(0);
			}
		}).execute();
	}
	private void loadDatasCategoriesBar() {
		// Same pattern as the navigation load; categories are read only from the database and only
		// when the view is created.
		new AsyncTaskProxy(new ProxyTask(){
			private ArrayList<DatasMusicCategories> arrayMusicCategories = null;
			public void readyTask() {
			}
			public void runnableBody() {
				arrayMusicCategories = DatabaseApp.getInstance().getMusicCategories();
			}
			public void completedTask(boolean bResultSuc) {
				adapterMusicCategories.setArrayList(arrayMusicCategories);
				adapterMusicCategories.notifyDataSetChanged();
			}
		}).execute();
	}
	private void loadDatasRecommendsBar() {
		new AsyncTaskProxy(new ProxyTask(){
			private List<OnlineCollect> listDatasRecommend = null;
			public void readyTask() {
			}
			public void runnableBody() {
				try {
					// Waits 100 ms on the task body, then makes the blocking SDK call there, so
					// completedTask only has to hand the list to the adapter.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				listDatasRecommend = XiaMiManager.getInstance().getXiaMiSDK().getCollectsRecommendSync(20, 1);
			}
			public void completedTask(boolean bResultSuc) {
				adapterMusicRecommend.setArrayList(listDatasRecommend);
				adapterMusicRecommend.notifyDataSetChanged();
			}
		}).execute();
	}
	private void loadDatasWeekHotBar() {
		new AsyncTaskProxy(new ProxyTask(){
			List<OnlineAlbum> listWeekHotAlbums = null;
			public void readyTask() {
			}
			public void runnableBody() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Same pattern as the recommends load, using the blocking week-hot albums call
				// with the same arguments.
				listWeekHotAlbums = XiaMiManager.getInstance().getXiaMiSDK().getWeekHotAlbumsSync(20, 1);
			}
			public void completedTask(boolean bResultSuc) {
				adapterMusicWeekHot.setArrayList(listWeekHotAlbums);
				adapterMusicWeekHot.notifyDataSetChanged();
			}
		}).execute();
	}
	
	/////////////// Datas Navigation Update Start //////////////////
	public void dynamicLoadDatasNavigationBar() {		
		// UpdateState_Visiable reloads straight from the database. UpdateState_Datas first fetches
		// the content for nNewVersion and reloads only if that reports true. Any other state
		// leaves the bar unchanged.
		NetworkManager.getInstance().checkMusicVersion("music_navigation", new OnMusicUpdateStateListener(){
			@Override
			public void musicUpdateState(UpdateState updateState, int nNewVersion) {
				if (updateState == UpdateState.UpdateState_Visiable) {
					loadDatasNavigationBar();
				}
				else if (updateState == UpdateState.UpdateState_Datas) {
					NetworkManager.getInstance().updateMusicNavigationContent(new OnNKResponseBlockBool(){
						@Override
						public void nkResponseBlockBool(boolean bResult) {
							if (bResult) {
								loadDatasNavigationBar();
							}
						}}, nNewVersion);
				}
			}});
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// 主界面滑动事件 Start
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void onRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Each call inside the body starts its own task, so those loads run on their own and are
		// not awaited. The fixed 4000 ms (2000 * 2) sleep sets how long the refresh indicator
		// stays. onRefreshComplete then hides it whether or not the loads have finished.
		// Categories are not reloaded here.
		new AsyncTaskProxy(new ProxyTask(){
			public void readyTask() {
			}
			public void runnableBody() {
				dynamicLoadDatasNavigationBar();
				loadDatasRecommendsBar();
				loadDatasWeekHotBar();
				
				try {
					Thread.sleep(2000 * 2);
				} catch (InterruptedException e) {
				}
			}
			public void completedTask(boolean bResultSuc) {
				pullRefreshScrollView.onRefreshComplete();
			}
		}).execute();
	}

	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// 主界面可见性 Start
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// 主界面内部按钮监听事件 Start
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dispatches on the id of the list that was clicked. Each branch builds a child fragment,
		// adds it to R.id.music_content with slide animations and hides this fragment. Because add
		// is used rather than replace, this fragment keeps its views and its page timer while it
		// is hidden.
		int nIDView = parent.getId();
		if (nIDView == R.id.gridView_music_categories) {
			// A category opens an album search by keywords, using the clicked category's searchkey
			// and its title as the screen heading.
			FragmentMusicAlbum fragmentMusicAlbum = FragmentMusicAlbum.newInstance(this, this);
			fragmentMusicAlbum.setSearchType(FragmentMusicAlbum.AlbumsSearchType.AlbumsSearchType_Keywords);
			fragmentMusicAlbum.setSearchKeywords(adapterMusicCategories.getItem(position).searchkey);
			fragmentMusicAlbum.setAlbumsTitle(adapterMusicCategories.getItem(position).title);
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.music_content, fragmentMusicAlbum);
			fragmentTransaction.hide(FragmentMusicRoot.this);
			// commitAllowingStateLoss lets the commit go through even after the activity state has
			// been saved, so the change may be lost if the activity is later restored.
			fragmentTransaction.commitAllowingStateLoss();
		} else if (nIDView == R.id.gridView_music_recommend) {
			// A recommended item opens the audio list in collect mode for the clicked
			// OnlineCollect.
			FragmentMusicAudios fragmentMusicAudios = FragmentMusicAudios.newInstance(this, this);
			fragmentMusicAudios.setAudiosType(FragmentMusicAudios.AudiosType.AudiosType_Collect);
			fragmentMusicAudios.setOnlineCollect(adapterMusicRecommend.getItem(position));
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.music_content, fragmentMusicAudios);
			fragmentTransaction.hide(FragmentMusicRoot.this);
			fragmentTransaction.commitAllowingStateLoss();
		} else if (nIDView == R.id.listView_music_weekhot) {
			// A week-hot row opens the audio list in album mode for the clicked OnlineAlbum,
			// indexed by the raw list position.
			FragmentMusicAudios fragmentMusicAudios = FragmentMusicAudios.newInstance(this, this);
			fragmentMusicAudios.setAudiosType(FragmentMusicAudios.AudiosType.AudiosType_Album);
			fragmentMusicAudios.setOnlineAlbum(adapterMusicWeekHot.getItem(position));
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.music_content, fragmentMusicAudios);
			fragmentTransaction.hide(FragmentMusicRoot.this);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onClick(View view) {
		int nIDView = view.getId();
		// The left button opens the search activity. overridePendingTransition must come right
		// after startActivity so the bottom slide animation applies to this transition.
		if (nIDView == R.id.imageButtonLeft) {
			Intent intentMusicSearch = new Intent(getActivity(), ActivityMusicSearch.class);
	        startActivity(intentMusicSearch);
	        
	        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		} else if (nIDView == R.id.imageButtonRight) {
			// The right button opens the current player page.
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////// Navigation Page Change Action Start
	//////////////////////////////////////////////////////////////////////////////
	private boolean isRunningNextPageNavigation = false;
	/**
	 * Delay in milliseconds between automatic banner page turns, and before the first one.
	 */
	private static final int PAGE_TIME = 4000;
	// advances the navigation pager periodically, wrapping to the first page
	private Handler handlerNavigation = new Handler() {
		public void handleMessage(Message msg) {
			// With no pages there is nothing to show. The next check is still scheduled, so the
			// auto-advance starts once pages are loaded.
			if (adapterMusicNavigation.getCount() == 0) {
				if (isRunningNextPageNavigation) {
					handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);
				}
				return;
			}
			// Wraps around at the end. With 3 pages, from item 2 the next index is 3, which equals
			// the count, so the pager goes back to 0.
			int nPage = viewPagerMusicNavigation.getCurrentItem() + 1;
			if (nPage == adapterMusicNavigation.getCount()) {
				nPage = 0;
			}
			viewPagerMusicNavigation.setCurrentItem(nPage);
			// The next turn is queued only while the flag is set; onDestroyView clears it and
			// removes any pending message.
			if (isRunningNextPageNavigation) {
				handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);
			}
		};
	};
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int nPageSelected) {
		// Called by the pager and by loadDatasNavigationBar with 0. A missing adapter or a null
		// item both clear the title, so an empty navigation list shows no text.
		if (adapterMusicNavigation != null) {
			DatasMusicNavigation datasMusicNavigation = adapterMusicNavigation.getListItem(nPageSelected);
			if (datasMusicNavigation != null) {
				textViewMusicNavigationTitle.setText(datasMusicNavigation.name);
			} else {
				textViewMusicNavigationTitle.setText("");
			}
		} else {
			textViewMusicNavigationTitle.setText("");
		}
	}
}
