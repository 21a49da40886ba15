package com.calnotix.xinling.model.base;

import android.provider.Settings;

import com.calnotix.xinling.XinLingApplication;

/**
 * The id this device is known by on the server: the Android id, in hex and so URL-safe.
 */
public class Device {

	public static String getUDID() {
		String id = Settings.Secure.getString(XinLingApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			id = MD5Util.get32MD5(android.os.Build.FINGERPRINT + android.os.Build.SERIAL);
		}
		return id;
	}
}
