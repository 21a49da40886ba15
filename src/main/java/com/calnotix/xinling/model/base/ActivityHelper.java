/*
 * Returns the class name of the activity at the top of the most recent running task, read through
 * the ActivityManager system service.
 */
package com.calnotix.xinling.model.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

public class ActivityHelper {
	
	/**
	 * 获取任务栈顶Activity的类名
	 * 
	 * @param activity
	 *            当前Activity
	 * @return 返回栈顶Activity的类名
	 */
	public static String getTopActivity(Activity activity) {
		ActivityManager am = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent.
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
		return cn.getClassName();
	}
}
