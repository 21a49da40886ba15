/*
 * Main screen hosting four tabs, each backed by a singleton fragment that is shown or hidden
 * inside one container. onCreate finds the tab image views, adds all fragments in a single
 * transaction, selects tab 0, wires the clicks and then starts the splash activity on top. Tab
 * index i ties together imageViewTab[i], both drawable arrays and fragments.get(i), in the order
 * music, channel, mine, settings, so these must keep the same length and order. Key presses go to
 * the inner fragment of the visible tab. The back key then steps back inside that tab, returns to
 * the music tab, or sends the whole task to the background.
 */
package com.calnotix.xinling.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.splash.SplashActivity;
import com.calnotix.xinling.fragment.FragmentChannel;
import com.calnotix.xinling.fragment.FragmentMine;
import com.calnotix.xinling.fragment.FragmentMusic;
import com.calnotix.xinling.fragment.FragmentSettings;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

public class ActivityMain extends BaseFragmentActivity implements View.OnClickListener{
	public static final int RequestCode_Splash = 1;//启动启动界面 code
	
	private int[] drawableTabIconNormal = new int[]{R.drawable.music_normal, R.drawable.channel_normal, R.drawable.mine_normal, R.drawable.set_normal};//tab 默认图标
	private int[] drawableTabIconPress = new int[]{R.drawable.music_press, R.drawable.channel_press, R.drawable.mine_press, R.drawable.set_press};//tab  选中图标
	private ImageView[] imageViewTab;//tab按钮
	
	public FragmentMusic fragmentMusic;
	public FragmentChannel fragmentChannel;
	public FragmentMine fragmentMine;
	public FragmentSettings fragmentSettings;
 
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * -1 means no tab is selected yet, so the first setOnSelectTab(0) call in onCreate is not
	 * skipped by the equal-index check.
	 */
	private int indexSelectTab = -1;

	/**
	 * Set in onCreate and used by checkAppToBackgroundRun to move the task back.
	 */
	public static ActivityMain instance = null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		//友盟
	    MobclickAgent.updateOnlineConfig(this);//友盟
	    AnalyticsConfig.enableEncrypt(true);//友盟
	    UmengUpdateAgent.update(this);//友盟
		
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.activity_main);
		
		imageViewTab = new ImageView[4];
		imageViewTab[0] = (ImageView) findViewById(R.id.imageView_main_tab1) ;
		imageViewTab[1] = (ImageView) findViewById(R.id.imageView_main_tab2) ;
		imageViewTab[2] = (ImageView) findViewById(R.id.imageView_main_tab3) ;
		imageViewTab[3] = (ImageView) findViewById(R.id.imageView_main_tab4) ;
		
		// Must run before setOnSelectTab(0), which calls fragments.get(i) for all four tabs and
		// would throw IndexOutOfBoundsException on an empty list.
		initMainPageFragment();//初始化主页面fragment
		setOnSelectTab(0);//初始化选中tab
		setTabButtonListener();//设置tab按钮响应事件
		// Started after the tabs are built, so the splash opens above an already populated main
		// screen.
		openSplash();//打开splash
		
		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
	}
	
	private void openSplash(){
		Intent intent = new Intent();
		intent.setClass(this, SplashActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
	}
	
	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		// Restyles every tab the same way setOnSelectTab does, taking the tint from the skin
		// center's current skin rather than from the passed skinObject; while indexSelectTab is
		// -1, every tab gets the normal look.
		for (int i = 0; i < imageViewTab.length; i++) {
			if(i == indexSelectTab){
				imageViewTab[i].setBackgroundResource(R.drawable.tab_bar_bg_press);
				imageViewTab[i].setImageResource(drawableTabIconPress[i]);
				int skinBaseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
				// MULTIPLY tints the pressed icon with the skin base color, and transparent pixels
				// of the icon stay transparent.
				imageViewTab[i].getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			}else {
				imageViewTab[i].setBackgroundResource(R.drawable.tab_bar_bg_normal);
				imageViewTab[i].setImageResource(drawableTabIconNormal[i]);
			}
		}
	}

	/********************启动程序*****函数定义(start)*******************/
	private void startSplash(){
		Intent intentSplash = new Intent(this, SplashActivity.class);
		startActivity(intentSplash);
	}
	/********************启动程序*****函数定义(end)*******************/
	
	/********************显示主页面*****函数定义(start)*******************/
	private void setTabButtonListener() {
		for (int i = 0; i < imageViewTab.length; i++) {
			imageViewTab[i].setOnClickListener(this);
		}
	}
	
	/***
	 * 选中 tab
	 */
	public void setOnSelectTab(int indexSelect){
		// Reselecting the current tab returns at once, so repeated clicks on it start no
		// transaction.
		if(indexSelectTab != indexSelect){
			indexSelectTab = indexSelect;
			for (int i = 0; i < imageViewTab.length; i++) {
				if(i == indexSelect){
					imageViewTab[i].setBackgroundResource(R.drawable.tab_bar_bg_press);
					imageViewTab[i].setImageResource(drawableTabIconPress[i]);
					int skinBaseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
					imageViewTab[i].getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
				}else {
					imageViewTab[i].setBackgroundResource(R.drawable.tab_bar_bg_normal);
					imageViewTab[i].setImageResource(drawableTabIconNormal[i]);
				}
			}
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Loops over the tab count but indexes fragments, so both must hold four entries in
			// the same order.
			for (int i = 0; i < imageViewTab.length; i++) {
				if(i == indexSelect)
					fragmentTransaction.show(fragments.get(i));
				else
					fragmentTransaction.hide(fragments.get(i));
			}
			// Allowing state loss lets the switch commit even after the activity's state has been
			// saved instead of throwing; such a change may not survive a state restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onClick(View v) {
		int idView = v.getId();
		for (int i = 0; i < imageViewTab.length; i++) {
			// The tab ids are distinct resources, so at most one index matches a click.
			if(idView == imageViewTab[i].getId()){
				setOnSelectTab(i);
			}			
		}
	}
 	
	private void initMainPageFragment(){
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// Cleared so the list is rebuilt in tab order even if this runs again.
		fragments.clear();
		//初始化 Fragment Music
		fragmentMusic = FragmentMusic.getInstance();
		fragments.add(fragmentMusic);
		addMainPageFragment(fragmentManager, fragmentTransaction, fragmentMusic, "FragmentMusic");
		
		//初始化 Fragment Channel
		fragmentChannel = FragmentChannel.getInstance();
		fragments.add(fragmentChannel);
		addMainPageFragment(fragmentManager, fragmentTransaction, fragmentChannel, "FragmentChannel");
		
		//初始化 Fragment Mine
		fragmentMine = FragmentMine.getInstance();
		fragments.add(fragmentMine);
		addMainPageFragment(fragmentManager, fragmentTransaction, fragmentMine, "FragmentMine");
				
		//初始化 Fragment Settings
		fragmentSettings = FragmentSettings.getInstance();
		fragments.add(fragmentSettings);
		addMainPageFragment(fragmentManager, fragmentTransaction, fragmentSettings, "FragmentSettings");
		
		// The removals and all four adds are committed together and queued ahead of the show/hide
		// transaction from setOnSelectTab(0).
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	private void addMainPageFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction, Fragment fragment, String tag){
		// A fragment under the same tag but a different object, such as one the FragmentManager
		// restored from saved state, is removed so that only the singleton stays in the container.
		Fragment restored = fragmentManager.findFragmentByTag(tag);
		if(restored != null && restored != fragment){
			fragmentTransaction.remove(restored);
		}
		// isAdded guards against adding the same singleton twice, which FragmentManager rejects
		// with an IllegalStateException.
		if(!fragment.isAdded()){
			fragmentTransaction.add(R.id.layout_main, fragment, tag);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first non-hidden tab in the order music, channel, mine, settings is handled,
		// and the fragment in that tab's content container gets the key first.
		if(!fragmentMusic.isHidden()){
			Fragment fragment = fragmentMusic.getFragmentManager().findFragmentById(R.id.music_content);
			if(fragment != null && fragment instanceof LinkedFragment){
				LinkedFragment linkedFragment = (LinkedFragment) fragment;
				// A true result, kept as isRoot, hands the key on to checkAppToBackgroundRun.
				boolean isRoot = linkedFragment.onKeyDown(keyCode, event);
				if(isRoot){
					result = checkAppToBackgroundRun(keyCode, event);
				}
			}else {
				// A music tab with no LinkedFragment in its container sends the back key straight
				// to checkAppToBackgroundRun.
				result = checkAppToBackgroundRun(keyCode, event);
			}
		}else if(!fragmentChannel.isHidden()){
			Fragment fragment = fragmentChannel.getFragmentManager().findFragmentById(R.id.channel_content);
			if(fragment != null && fragment instanceof LinkedFragment){
				LinkedFragment linkedFragment = (LinkedFragment) fragment;
				boolean isRoot = linkedFragment.onKeyDown(keyCode, event);
				if(isRoot && keyCode == KeyEvent.KEYCODE_BACK){
					// On the non-music tabs only the back key returns to the music tab.
					setOnSelectTab(0);
				}
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				setOnSelectTab(0);
			}
		}else if(!fragmentMine.isHidden()){
			Fragment fragment = fragmentMine.getFragmentManager().findFragmentById(R.id.mine_content);
			if(fragment != null && fragment instanceof LinkedFragment){
				LinkedFragment linkedFragment = (LinkedFragment) fragment;
				boolean isRoot = linkedFragment.onKeyDown(keyCode, event);
				if(isRoot && keyCode == KeyEvent.KEYCODE_BACK){
					setOnSelectTab(0);
				}
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				setOnSelectTab(0);
			}
		}else if(!fragmentSettings.isHidden()){
			Fragment fragment = fragmentSettings.getFragmentManager().findFragmentById(R.id.settings_content);
			if(fragment != null && fragment instanceof LinkedFragment){
				LinkedFragment linkedFragment = (LinkedFragment) fragment;
				boolean isRoot = linkedFragment.onKeyDown(keyCode, event);
				if(isRoot && keyCode == KeyEvent.KEYCODE_BACK){
					setOnSelectTab(0);
				}
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				setOnSelectTab(0);
			}
		}else {
			// Reached only when all four tab fragments are hidden.
			result = checkAppToBackgroundRun(keyCode, event);
		}
		// True only when checkAppToBackgroundRun handled a back key; the tab-switching branches
		// return false, and super.onKeyDown is never called.
		return result;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
	/********************显示主页面*****函数定义(end)*******************/
	
	private boolean checkAppToBackgroundRun(int keyCode, KeyEvent event){
		// Non-back keys return false with no side effect; for back, moveTaskToBack(true) moves the
		// task even when this activity is not its root and leaves the activity alive rather than
		// finished.
		boolean isRoot = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			isRoot = true;
			//实现Home键效果
			ActivityMain.instance.moveTaskToBack(true);
		}
		return isRoot;
	}

}
