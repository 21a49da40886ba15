package com.calnotix.xinling.util;

public class CommonUtils {
	private static long lastClickTime = 0;

	/** True when the previous call was less than 800 ms ago. */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}
}
