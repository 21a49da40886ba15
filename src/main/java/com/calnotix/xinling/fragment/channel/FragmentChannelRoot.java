/*
 * Builds the channel home screen: a title bar, an auto-paging navigation banner, a categories grid
 * and a recommendations grid. Tapping a grid item or the more button opens a child fragment in the
 * channel content container. onCreateView binds every view and adapter before any loader runs,
 * because the loaders write into those adapters and the banner caption. Navigation and categories
 * come from the local database first; the navigation banner and the recommendations are then
 * loaded through NetworkManager. A Handler advances the banner every PAGE_TIME from
 * onActivityCreated until onDestroyView, and pull-to-refresh re-runs the network loads.
 */
package com.calnotix.xinling.fragment.channel;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.channel.search.ActivityChannelSearch;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.fragment.channel.album.FragmentChannelAlbum;
import com.calnotix.xinling.fragment.channel.categories.FragmentChannelCategories;
import com.calnotix.xinling.fragment.channel.recommends.FragmentChannelRecommends;
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.http.AsyncTaskProxy;
import com.calnotix.xinling.model.http.ProxyTask;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnChannelUpdateStateListener;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.network.UpdateState;
import com.calnotix.xinling.view.viewpager.LoopViewPager;

import java.util.ArrayList;

public class FragmentChannelRoot extends LinkedFragment implements 
	AdapterView.OnItemClickListener, View.OnClickListener, LoopViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

	/**
	 * Delay in milliseconds between automatic banner page advances, used for both the first tick
	 * and every rescheduled one.
	 */
	private static final int PAGE_TIME = 4000;
	
	private static FragmentChannelRoot instance = null;
	/**
	 * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
	 * two. Root and parent links are cleared only at creation, so later calls return the same
	 * object untouched.
	 */
	public static synchronized FragmentChannelRoot getInstance() {
		if(instance == null){
			instance = new FragmentChannelRoot();
			instance.setFragmentRoot(null);
			instance.setFragmentParent(null);
		}
				
		return instance;
	}
	
	private View viewContent;
	
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;
	private TextView textViewTitle;
	
	private LoopViewPager viewPagerChannelNavigation;
	private TextView textViewChannelNavigationTitle;
	
	private GridView gridViewCategories;

	private GridView gridViewRecommend;
	private ImageButton imageButtonRecommendMore;

	/**
	 * Height of one recommend row in pixels; updateUIRecommend resizes the grid only while this is
	 * positive.
	 */
	private int heightViewRecommend;
	private int heightViewCategories;
 
	private PullToRefreshScrollView pullRefreshScrollView;
	
	private ArrayList<DatasChannelNavigation> arrayDatasNavigation;
	
	private AdapterChannelNavigationBar adapterChannelNavigation;
	private AdapterChannelCategoriesBar adapterChannelCategories;
	private AdapterChannelRecommendBar adapterChannelRecommend;
	
	public FragmentChannelRoot() {		
		super();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without a parent and stored, because every loadUI method below looks its views
		// up from viewContent.
		viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.main_channel, null);
		
		// UI setup must come first: the data loaders call adapters and the caption view created
		// here, and would hit null fields otherwise.
		this.loadUITitleBarInfos();
		this.loadUINavigationBarInfos();
		this.loadUICategoriesBarInfos();
		this.loadUIRecommendsBarInfos();
		this.loadUIRefreshInfos();
		
		// Cached database content fills the screen before the network loads below can replace it.
		this.loadDatasNavigationBar();
		this.loadDatasCategoriesBar();
		this.loadDatasRecommendsBar();
		
		this.dynamicLoadDatasNavigationBar();
		this.dynamicLoadDatasCategoriesBar();
		this.dynamicLoadDatasRecommendsBar();
		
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
	
	@Override
	public void playerOnStateChange(boolean isPlaying) {

	}
	
    /**
     * Stop flag for the banner loop; handleMessage reschedules itself only while it is true.
     */
    private boolean isRunningNextPageNavigation;
    /**
     * Each tick moves the banner one page forward and wraps after the last page, then queues the
     * next tick. Example with 3 pages: current 2 gives 3, which equals the count, so the pager
     * returns to 0.
     */
    private Handler handlerNavigation = new Handler() { 
        public void handleMessage(Message msg) { 
        	// With an empty adapter the next check is still scheduled, so auto-paging starts
        	// once pages are loaded.
        	if(adapterChannelNavigation.getCount() != 0){
	            int item = viewPagerChannelNavigation.getCurrentItem() + 1;  
	            if(item == adapterChannelNavigation.getCount()){
	            	item = 0;
	            }
	            viewPagerChannelNavigation.setCurrentItem(item); 
	                
	            // 发送一个消息到消息队列  
	            if(isRunningNextPageNavigation){
	            	handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);  
	            }
        	}else if(isRunningNextPageNavigation){
        		handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);
        	}
        } 
    }; 
    
	@Override 
	public void onActivityCreated(Bundle savedInstanceState) { 
	    super.onActivityCreated(savedInstanceState); 
	    // Starts the paging loop once the activity exists; the first page change happens PAGE_TIME
	    // after this.
	    isRunningNextPageNavigation = true;
	    handlerNavigation.sendEmptyMessageDelayed(0, PAGE_TIME);  
	} 
	
	@Override
	public void onDestroyView() {
		// Both steps are needed: removeMessages drops the pending tick, and the cleared flag keeps
		// any tick already running from queuing another one against the destroyed view.
		isRunningNextPageNavigation = false;
		handlerNavigation.removeMessages(0);
		super.onDestroyView();
	}
	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		
		// Tints the three buttons by multiplying their drawables with the skin's base color; a
		// null skin leaves the current tint in place.
		if(skinObject != null){
			int color = skinObject.getBaseColor();
			
			imageButtonLeft.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			imageButtonRecommendMore.getDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		}
	}
	
	private void loadUITitleBarInfos(){
		textViewTitle = (TextView) viewContent.findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) viewContent.findViewById(R.id.imageButtonRight);
		
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}
	
	private void loadUINavigationBarInfos(){
		viewPagerChannelNavigation = (LoopViewPager) viewContent.findViewById(R.id.viewPager_channel_navigation);
		textViewChannelNavigationTitle = (TextView) viewContent.findViewById(R.id.textView_channel_navigation_title);
		
		getActivity().getResources();
		// Banner width is the full screen width and its height is 6/16 of it, e.g. 1080 px wide
		// gives 6 * 1080 / 16 = 405 px high.
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		
		int width  = displayMetrics.widthPixels;
		int height = 6 * displayMetrics.widthPixels / 16;
		
		// The cast requires the pager's parent in the layout to be a RelativeLayout; any other
		// parent type throws ClassCastException here.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPagerChannelNavigation.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		viewPagerChannelNavigation.setLayoutParams(layoutParams);
		
		// The adapter is built with the activity's support FragmentManager rather than this
		// fragment's own child manager.
		adapterChannelNavigation = new AdapterChannelNavigationBar(getActivity().getSupportFragmentManager());
		viewPagerChannelNavigation.setAdapter(adapterChannelNavigation);
		viewPagerChannelNavigation.setLoopEnable(true);
		viewPagerChannelNavigation.setOnPageChangeListener(this);
	}
	
	private void loadUICategoriesBarInfos(){
		gridViewCategories = (GridView) viewContent.findViewById(R.id.gridView_channel_categories);
		gridViewCategories.setFocusable(false);
		gridViewCategories.setVerticalScrollBarEnabled(false);
		
		// Column count follows device and orientation: 5 in any landscape, 4 on a phone in
		// portrait, 3 on a tablet in portrait. If none of the checks match, the count from the
		// layout stays.
		if(XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()){
			gridViewCategories.setNumColumns(5);
		}
		else if(XinLingApplication.getInstance().isPhoneInPortrait()){
			gridViewCategories.setNumColumns(4);
		}
		else if(XinLingApplication.getInstance().isTabletInPortrait()){
			gridViewCategories.setNumColumns(3);
		}
		
		adapterChannelCategories = new AdapterChannelCategoriesBar(getActivity());
		gridViewCategories.setAdapter(adapterChannelCategories);
		gridViewCategories.setOnItemClickListener(this);
	}
	
	private void loadUIRecommendsBarInfos(){
		imageButtonRecommendMore = (ImageButton) viewContent.findViewById(R.id.imageButton_channel_recommend_more);
		gridViewRecommend = (GridView) viewContent.findViewById(R.id.gridView_channel_recommend);
		gridViewRecommend.setFocusable(false);
		gridViewRecommend.setVerticalScrollBarEnabled(false);
		
		// Same device checks as the categories grid, one column fewer in each case: 4 in
		// landscape, 3 on a phone in portrait, 2 on a tablet in portrait.
		if(XinLingApplication.getInstance().isPhoneInLandscape() || XinLingApplication.getInstance().isTabletInLandscape()){
			gridViewRecommend.setNumColumns(4);
		}
		else if(XinLingApplication.getInstance().isPhoneInPortrait()){
			gridViewRecommend.setNumColumns(3);
		}
		else if(XinLingApplication.getInstance().isTabletInPortrait()){
			gridViewRecommend.setNumColumns(2);
		}
		
		adapterChannelRecommend = new AdapterChannelRecommendBar(getActivity());
		gridViewRecommend.setAdapter(adapterChannelRecommend);
		
		imageButtonRecommendMore.setOnClickListener(this);
		gridViewRecommend.setOnItemClickListener(this);
	}
	
	private void loadUIRefreshInfos(){
		pullRefreshScrollView = (PullToRefreshScrollView) viewContent.findViewById(R.id.pullrefresh_scrollview_main_channel_content);
		pullRefreshScrollView.setOnRefreshListener(this);
	}
	
	private void loadDatasNavigationBar(){
		arrayDatasNavigation = DatabaseApp.getInstance().getChannelNavigation();
		adapterChannelNavigation.setListView(arrayDatasNavigation);
		adapterChannelNavigation.notifyDataSetChanged();
		
		// Swapping the list fires no page-change event, so the caption for page 0 is set by hand
		// here and after every reload below.
		this.onPageSelected(0);
	}
	
	private void loadDatasCategoriesBar(){
		// The database query runs in runnableBody, and the adapter is only touched in
		// completedTask. isSuccess is not checked, so whatever list the query returned is handed
		// to the adapter.
		AsyncTaskProxy task = new AsyncTaskProxy(new ProxyTask() {
			private ArrayList<DatasChannelCategories> arrayChannelCategories;
			
			@Override
			public void runnableBody() {
				arrayChannelCategories = DatabaseApp.getInstance().getChannelCategories();
			}
			@Override
			public void readyTask() {
				
			}
			@Override
			public void completedTask(boolean isSuccess) {
				adapterChannelCategories.setArrayList(arrayChannelCategories);
				adapterChannelCategories.notifyDataSetChanged();
			}
		});
		
		task.execute();
	}
	
	private void loadDatasRecommendsBar(){
		
	}
	
	private void dynamicLoadDatasNavigationBar(){
		// Acts on the version check result. UpdateState_Visiable reloads the banner from the
		// database. UpdateState_Datas fetches new content for versionName and reloads only when
		// that fetch reports true. Any other state leaves the banner as it is.
		NetworkManager.getInstance().checkChannelVersion("channel_navigation", new OnChannelUpdateStateListener() {
			@Override
			public void channelUpdateState(UpdateState state, int versionName) {
				if(state == UpdateState.UpdateState_Visiable){
					arrayDatasNavigation = DatabaseApp.getInstance().getChannelNavigation();
					adapterChannelNavigation.setListView(arrayDatasNavigation);
					adapterChannelNavigation.notifyDataSetChanged();
					
					onPageSelected(0);
				}
				else if(state == UpdateState.UpdateState_Datas){					
					NetworkManager.getInstance().updateChannelNavigationContent(new OnNKResponseBlockBool() {
						@Override
						public void nkResponseBlockBool(boolean result) {
							if(result){
								arrayDatasNavigation = DatabaseApp.getInstance().getChannelNavigation();
								adapterChannelNavigation.setListView(arrayDatasNavigation);
								adapterChannelNavigation.notifyDataSetChanged();
								
								onPageSelected(0);
							}
						}
					}, versionName);
				}
			}
		});
	}
	
	private void dynamicLoadDatasCategoriesBar(){
		AsyncTaskProxy task = new AsyncTaskProxy(new ProxyTask() {
			@Override
			public void runnableBody() {

			}
			@Override
			public void readyTask() {
				
			}
			@Override
			public void completedTask(boolean isSuccess) {

			}
		});
		
		task.execute();
	}
	
	private void dynamicLoadDatasRecommendsBar(){				
		// Copies the response into a typed list, dropping null entries and objects of other types.
		// A null response yields an empty list, which clears the grid.
		NetworkManager.getInstance().getChannelRecommends(new OnNKResponseBlockArray() {
			@Override
			public void nkResponseBlockArray(ArrayList<?> arrayRecommends) {
				ArrayList<DatasChannelRecommend> listDatasRecommends = new ArrayList<DatasChannelRecommend>();
				if(arrayRecommends != null){
					for(int index=0; index<arrayRecommends.size(); index++){
						Object object = arrayRecommends.get(index);
						if(object!=null && object instanceof DatasChannelRecommend){
							listDatasRecommends.add((DatasChannelRecommend) object);
						}
					}
				}

				adapterChannelRecommend.setArrayList(listDatasRecommends);
				adapterChannelRecommend.notifyDataSetChanged();
				
				updateUIRecommend();
			}
		});
	}
	
	private void updateUIRecommend(){
		if(heightViewRecommend > 0){
			// rows needed for three items per row
			int iItemCount = adapterChannelRecommend.getCount();
			// This is ceiling division, e.g. 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3
			// rows; at a row height of 200 the grid gets 600 px.
			int iHeightCount = iItemCount / 3 + (iItemCount % 3 > 0 ? 1 : 0);
			int iHeight = iHeightCount * heightViewRecommend;
			
			// The cast requires the grid's parent to be a LinearLayout.
			LinearLayout.LayoutParams layoutParamsRecommend = (LinearLayout.LayoutParams) gridViewRecommend.getLayoutParams();
			layoutParamsRecommend.height = iHeight;
			gridViewRecommend.setLayoutParams(layoutParamsRecommend);
			
			Log.e("====================", "layoutParamsRecommend.height="+layoutParamsRecommend.height);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Both grids share this listener, so the adapter view's id decides which data set the
		// position indexes.
		int idView = adapterView.getId();
		if(idView == R.id.gridView_channel_categories){
			DatasChannelCategories datas = adapterChannelCategories.getItem(position);
			if(datas != null){
				// The child is added to channel_content and this fragment is only hidden, not
				// replaced, so its views, adapters and paging handler stay alive underneath.
				// commitAllowingStateLoss lets the commit go through even after state is saved, at
				// the cost of the transaction not being restored.
				FragmentChannelCategories fragment = FragmentChannelCategories.newInstance(this, this);
				fragment.setChannelCategories(datas);
				
				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				fragmentTransaction.add(R.id.channel_content, fragment);
				fragmentTransaction.hide(this);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		else if(idView == gridViewRecommend.getId()){
			DatasChannelRecommend datas = adapterChannelRecommend.getItem(position);
			if(datas != null){
				FragmentChannelAlbum fragment = FragmentChannelAlbum.newInstance(this, this);
				
				// The album screen takes a tags object, so the recommendation's category id, tag
				// name and both cover URLs are copied into a new one.
				DatasChannelTags tags = new DatasChannelTags();
				tags.idCategories = datas.idCategories;
				tags.name = datas.nameTags;
				tags.urlCoverSmall = datas.urlCoverSmall;
				tags.urlCoverLarge = datas.urlCoverLarge;
				fragment.setDatasChannelTags(tags);

				FragmentManager fragmentManager = this.getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
				fragmentTransaction.add(R.id.channel_content, fragment);
				fragmentTransaction.hide(this);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		int idView = view.getId();
		if(idView == R.id.imageButtonLeft){
			// Search opens as a separate activity and slides in from the bottom.
			Intent intentChannelSearch = new Intent(this.getActivity(), ActivityChannelSearch.class);
			this.startActivity(intentChannelSearch);
			this.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
		}
		else if(idView == R.id.imageButtonRight){
			PlayerPageCtrl.openCurrentPlayerPage(getActivity());
		}
		else if(idView == R.id.imageButton_channel_recommend_more){
			// Shows the full recommendations list in the same container, using the same
			// add-and-hide transaction as the grid taps.
			FragmentChannelRecommends fragment = FragmentChannelRecommends.newInstance(this, this);
			
			FragmentManager fragmentManager = this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.right_in, R.anim.left_out);
			fragmentTransaction.add(R.id.channel_content, fragment);
			fragmentTransaction.hide(this);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}
	/**
	 * Sets the caption from the entry at position in arrayDatasNavigation. Loaders also call this
	 * directly with 0. A null list, a negative or out-of-range position, or a null entry all blank
	 * the caption.
	 */
	@Override
	public void onPageSelected(int position) {
		// Guards against a null list and positions past its end.
		if(arrayDatasNavigation != null && arrayDatasNavigation.size() > position){			
			if(position >= 0){
				DatasChannelNavigation datas = arrayDatasNavigation.get(position);
				if(datas != null){
					textViewChannelNavigationTitle.setText(datas.name);
				}
				else{
					textViewChannelNavigationTitle.setText("");
				}
			}else{
				textViewChannelNavigationTitle.setText("");
			}

		}
		else{
			textViewChannelNavigationTitle.setText("");
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// runnableBody starts both network loads and then sleeps for four seconds. completedTask
		// hides the refresh indicator after that wait, without looking at what either load
		// reported.
		AsyncTaskProxy task = new AsyncTaskProxy(new ProxyTask() {

			@Override
			public void runnableBody() {
				dynamicLoadDatasNavigationBar();
				dynamicLoadDatasRecommendsBar();
				
				try {
					// An interrupt is swallowed, which only shortens the wait before the indicator
					// is hidden.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				}
			}
			@Override
			public void readyTask() {
				
			}
			@Override
			public void completedTask(boolean isSuccess) {
				pullRefreshScrollView.onRefreshComplete();
			}
		});
		
		task.execute();
	}
}
