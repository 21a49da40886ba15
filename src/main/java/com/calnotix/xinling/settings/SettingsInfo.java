/*
 * Reads and writes two app settings, a sync check interval and a network tip flag, as static calls
 * on PreferenceUtils with the application instance.
 */
package com.calnotix.xinling.settings;

import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.model.datas.PreferenceUtils;

public class SettingsInfo {
	
	// 获取同步时间间隔
	public static long loadCheckSyncTimeInterval() {
		// Falls back to 60000 when no value has been stored under CheckSyncTime.
		return PreferenceUtils.getPrefLong(XinLingApplication.getInstance(), "CheckSyncTime", 60000L);
	}
	
	public static void setCheckSyncTimeInterval(long checkSyncTime) {
		PreferenceUtils.setSettingLong(XinLingApplication.getInstance(), "CheckSyncTime", checkSyncTime);
	}
	
	public static boolean isNetworkTip() {
		// Returns true until setIsNetworkTip stores a value under the same key.
		return PreferenceUtils.getPrefBoolean(XinLingApplication.getInstance(), "isNetworkTip", true);
	}
	
	public static void setIsNetworkTip(boolean isNetworkTip) {
		PreferenceUtils.setPrefBoolean(XinLingApplication.getInstance(), "isNetworkTip", isNetworkTip);
	}
}
