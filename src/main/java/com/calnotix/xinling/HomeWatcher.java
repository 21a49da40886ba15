/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into listener calls by their reason extra. A reason
 * of homekey calls onHomePressed, recentapps calls onHomeLongPressed, and any other or missing
 * reason is ignored. startWatch registers the receiver and stopWatch unregisters it; the watching
 * flag makes repeated calls of either do nothing.
 */
package com.calnotix.xinling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key (onHomePressed) or the recent-apps key
 * (onHomeLongPressed) closes the system dialogs.
 */
public class HomeWatcher {
	private final Context mContext;
	private OnHomePressedListener mListener;
	/**
	 * True between startWatch and stopWatch, so unregisterReceiver is only called for a receiver
	 * this object registered.
	 */
	private boolean watching = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// With no listener set, broadcasts that arrive while watching are dropped.
			if (mListener == null || reason == null) {
				return;
			}
			if (reason.equals("homekey")) {
				mListener.onHomePressed();
			} else if (reason.equals("recentapps")) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public interface OnHomePressedListener {
		public void onHomePressed();

		public void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		if (!watching) {
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			watching = true;
		}
	}

	public void stopWatch() {
		if (watching) {
			mContext.unregisterReceiver(mReceiver);
			watching = false;
		}
	}
}
