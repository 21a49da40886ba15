package com.doreso.sdk.utils;

/**
 * Stand-in for the Doreso recognition SDK (not served): where recognition requests go. The
 * system property xinling.doreso (host:port) points the server at this machine.
 */
public class DoresoUtils {
	private static String server = "";

	public static void setFileTagPartner(String partner) {
	}

	public static void setRecordTagPartner(String partner) {
	}

	public static void setServer(String host) {
		server = host;
	}

	public static String getServer() {
		return System.getProperty("xinling.doreso", server);
	}
}
