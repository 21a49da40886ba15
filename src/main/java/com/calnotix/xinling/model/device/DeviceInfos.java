/*
 * Static helpers that obtain the TelephonyManager from a Context and return its line-1 number,
 * which the platform may report as null or empty.
 */
package com.calnotix.xinling.model.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfos {
	public static TelephonyManager getTelephonyManager(Context context)
	{
		return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public static String getPhoneNumber(Context context)
	{
		TelephonyManager tm = getTelephonyManager(context);
		return tm.getLine1Number();
	}
}
