/*
 * Sets up the whole process and answers questions about the device's screen shape. onCreate
 * publishes this object through a static getter and builds a Volley image pipeline. It then calls
 * the feedback push, database, user and download singletons and reads the network state once. It
 * starts the player service, registers a local receiver for its broadcasts, and finally calls the
 * UDisk user and sync managers. The screen helpers all go through getDeviceScreenConfiguration,
 * which maps two resource values to one of eight integer codes; the four isPhone/isTablet methods
 * only compare that code.
 */
package com.calnotix.xinling;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.calnotix.xinling.model.datas.database.DataBaseLoader;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.player.PlayerServiceReceiver;
import com.calnotix.xinling.model.player.XinLingPlayerServer;
import com.calnotix.xinling.network.BitmapCache;
import com.calnotix.xinling.network.NetUtil;
import com.calnotix.xinling.udisk.UDiskSyncManager;
import com.calnotix.xinling.udisk.UDiskUserManager;
import com.umeng.fb.push.FeedbackPush;

public class XinLingApplication extends Application {
	public final static String TAG = "XinLingApplication";
	
	/***
	 * regular 手机等小屏幕设备
	 * small_tablet 小平板
	 * large_tablet 大平板
	 * xlarge_tablet 超大平板
	 * */
	public static final String REGULAR = "regular";
	public static final String SMALL_TABLET = "small_tablet";
	public static final String LARGE_TABLET = "large_tablet";
	public static final String XLARGE_TABLET = "xlarge_tablet";
	/**
	 * Codes returned by getDeviceScreenConfiguration: even values are portrait and odd values are
	 * landscape, and each pair belongs to one of the four screen-size strings above.
	 */
	public static final int REGULAR_SCREEN_PORTRAIT = 0;
	public static final int REGULAR_SCREEN_LANDSCAPE = 1;
	public static final int SMALL_TABLET_PORTRAIT = 2;
	public static final int SMALL_TABLET_LANDSCAPE = 3;
	public static final int LARGE_TABLET_PORTRAIT = 4;
	public static final int LARGE_TABLET_LANDSCAPE = 5;
	public static final int XLARGE_TABLET_PORTRAIT = 6;
	public static final int XLARGE_TABLET_LANDSCAPE = 7;
	
	//////////////////网络图片缓存(start)////////////////////
	public RequestQueue mQueue;
	public BitmapCache mBitmapCache;
    public ImageLoader mImageLoader;
    //////////////////网络图片缓存(end)////////////////////
    
    public int mNetWorkState;
	
	/**
	 * Assigned in onCreate, so getInstance returns null before the Application has been created.
	 */
	private static XinLingApplication instance;  
	public static XinLingApplication getInstance()  
	{  
	    return instance;  
	}
	
	@Override
	public void onCreate() {
		super.onCreate(); 
		// Set before anything else because the getInstance calls further down in this method need
		// it.
		instance = this;
		
		//初始化图片
		initImageLoader();
		
		//反馈推送
		FeedbackPush.getInstance(this).init(false);   
		
		//启动时，加载数据库数据
		DataBaseLoader.getInstance().loadDataBase();

        //加载自动登录
        UserManager.getInstance().autoLoginLastUser();

        //加载网络状态
        mNetWorkState = NetUtil.getNetworkState(this);
		
		//启动下载列表(在播放器service前初始化) 
		DownloadManager.getInstance().loadDownloadManager(this);
		
		//启动播放器
        Intent intentPlayerService = new Intent(getInstance(), XinLingPlayerServer.class);
    	// Application onCreate runs once per process, so this service start and the receiver
    	// registration below happen once per process.
    	getInstance().startService(intentPlayerService);      
    	
    	//注册播放器service接收广播
    	IntentFilter intentFilter = new IntentFilter("player_sending_broadcast");
    	// An intent with this action matches only if every category it carries is one of those
    	// added here (an intent with no category also matches), so a broadcast tagged with any
    	// other category is not delivered.
    	intentFilter.addCategory("player_sending_category_current_position");
    	intentFilter.addCategory("player_sending_category_player_error_occurred");
    	intentFilter.addCategory("player_sending_category_player_playing");
    	intentFilter.addCategory("player_sending_category_player_prepared");
    	intentFilter.addCategory("player_sending_category_player_stopped");
    	intentFilter.addCategory("player_sending_category_player_paused");
    	intentFilter.addCategory("player_sending_category_player_complete");
    	intentFilter.addCategory("player_sending_category_player_state_report");
    	intentFilter.addCategory("player_sending_category_player_chanage_song");
    	// LocalBroadcastManager delivers only within this process, and registering with the
    	// application context ties the receiver to the process rather than to any activity.
    	LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(new PlayerServiceReceiver(), intentFilter);
    	
    	//更新U盘用户列表
    	UDiskUserManager.getInstance().updateUDiskUserList(this);
    	
    	//启动U盘定时同步检查
    	UDiskSyncManager.getInstance().startTimingCheckSync();
	}
	
	////////////////////////网络图片管理方法（start）///////////////////////////////////
    private void initImageLoader() {
        mQueue = Volley.newRequestQueue(this);
        mBitmapCache = new BitmapCache();
        // The ImageLoader serves bitmaps from mBitmapCache when present and otherwise fetches them
        // through mQueue; the three fields are public so other classes share one queue and one
        // cache.
        mImageLoader = new ImageLoader(mQueue, mBitmapCache);
    }
    /////////////////////////网络图片管理方法（end）/////////////////////////////
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/***
	 * 获取本地版本号
	 * @return 版本字符串
	 */
	public String getAppVersionName() {
		// Callers never get null: the empty string comes back when the package lookup throws
		// (logged under the tag VersionInfo) or when versionName is null or empty.
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	
	/***
	 * 获取当前屏幕属性配置
	 * @return 屏幕配置类型
	 */
	public int getDeviceScreenConfiguration()
    {
        // Stays 0, REGULAR_SCREEN_PORTRAIT, when screen_size matches none of the four names.
        int result = 0;

        // Both values are read from resources on every call, so the result follows whatever the
        // current configuration resolves them to; for example, screen_size "large_tablet" with
        // landscape true falls through to the sixth branch and yields 5.
        String screen_size = getResources().getString(R.string.screen_size);
        boolean isLandscape = getResources().getBoolean(R.bool.landscape);
        if (screen_size.equals(REGULAR) && !isLandscape)
            result = REGULAR_SCREEN_PORTRAIT;
        else if (screen_size.equals(REGULAR) && isLandscape)
            result = REGULAR_SCREEN_LANDSCAPE;
        else if (screen_size.equals(SMALL_TABLET) && !isLandscape)
            result = SMALL_TABLET_PORTRAIT;
        else if (screen_size.equals(SMALL_TABLET) && isLandscape)
            result = SMALL_TABLET_LANDSCAPE;
        else if (screen_size.equals(LARGE_TABLET) && !isLandscape)
            result = LARGE_TABLET_PORTRAIT;
        else if (screen_size.equals(LARGE_TABLET) && isLandscape)
            result = LARGE_TABLET_LANDSCAPE;
        else if (screen_size.equals(XLARGE_TABLET) && !isLandscape)
            result = XLARGE_TABLET_PORTRAIT;
        else if (screen_size.equals(XLARGE_TABLET) && isLandscape)
            result = XLARGE_TABLET_LANDSCAPE;

        return result;
    }
	
	/***
     * 平板横向
     *
     * @return
     */
    public boolean isTabletInLandscape() {
        int currentScreenType = getDeviceScreenConfiguration();
        // True only for the odd tablet codes 3, 5 and 7; a phone or an unmatched size string gives
        // false.
        if (currentScreenType == SMALL_TABLET_LANDSCAPE || currentScreenType == LARGE_TABLET_LANDSCAPE || currentScreenType == XLARGE_TABLET_LANDSCAPE) {
            return true;
        }
        return false;
    }
    
    /***
     * 平板纵向
     *
     * @return
     */
    public boolean isTabletInPortrait() {
        int currentScreenType = getDeviceScreenConfiguration();
        // True only for codes 2, 4 and 6; an unmatched size string maps to 0, so it never counts
        // as tablet portrait.
        if (currentScreenType == SMALL_TABLET_PORTRAIT || currentScreenType == LARGE_TABLET_PORTRAIT || currentScreenType == XLARGE_TABLET_PORTRAIT) {
            return true;
        }
        return false;
    }
    
    /***
     * 手机横向
     *
     * @return
     */
    public boolean isPhoneInLandscape() {
        int currentScreenType = getDeviceScreenConfiguration();
        // Only code 1, a regular screen in landscape.
        if (currentScreenType == REGULAR_SCREEN_LANDSCAPE) {
            return true;
        }
        return false;
    }
    
    /***
     * 手机纵向
     *
     * @return
     */
    public boolean isPhoneInPortrait() {
        int currentScreenType = getDeviceScreenConfiguration();
        // Also true when screen_size matched none of the known names, since that case falls back
        // to code 0.
        if (currentScreenType == REGULAR_SCREEN_PORTRAIT) {
            return true;
        }
        return false;
    }
}
