/*
 * Reads and writes int, boolean and long settings in the app's default SharedPreferences, each
 * getter returning the given default when the key is absent.
 */
package com.calnotix.xinling.model.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All the app's settings, in its one default preferences store.
 */
public class PreferenceUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setPrefInt(Context context, String key, int value) {
		// commit writes to disk before returning, so a value set here is stored before the caller
		// goes on; its success result is dropped.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static long getPrefLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	/**
	 * Pairs with getPrefLong: both use the same default store.
	 */
	public static void setSettingLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
