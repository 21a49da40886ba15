package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK (not served): enabling it registers nothing.
 */
public class PushAgent {
	private static PushAgent instance = null;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable() {
	}
}
