package com.umeng.fb.push;

import android.content.Context;

/**
 * Stand-in for the Umeng feedback push (not served): accepts the set-up call.
 */
public class FeedbackPush {
	private static FeedbackPush instance = null;

	public static synchronized FeedbackPush getInstance(Context context) {
		if (instance == null) {
			instance = new FeedbackPush();
		}
		return instance;
	}

	public void init(boolean enablePush) {
	}
}
