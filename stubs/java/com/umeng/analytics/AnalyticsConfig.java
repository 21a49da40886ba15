package com.umeng.analytics;

/**
 * Stand-in for the Umeng analytics SDK (not served): accepts the setting.
 */
public class AnalyticsConfig {

	public static void enableEncrypt(boolean enable) {
	}
}
