/*
 * Reads the device's connection state and its Wi-Fi MAC and IPv4 address from the system services.
 */
package com.calnotix.xinling.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetUtil {

	/** The active network's ConnectivityManager type, or -1 when not connected. */
	public static int getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is still connecting also gives -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	public static String getLocalMacAddressFromWifiInfo(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/** The Wi-Fi IPv4 address in dotted form. */
	public static String getLocalIpAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		// The int holds the first octet in its low byte: 16885952 (0x0101A8C0) gives 192.168.1.1.
		// Masking each shift with 0xff drops the sign bits of the arithmetic shift.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}
}
