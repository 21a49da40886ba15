package com.doreso.sdk;

import android.content.Context;

/**
 * Stand-in for the Doreso recognition SDK (not served): the settings of a DoresoManager.
 */
public class DoresoConfig {
	public String appkey;
	public String appSecret;
	public DoresoListener listener;
	public Context context;
}
