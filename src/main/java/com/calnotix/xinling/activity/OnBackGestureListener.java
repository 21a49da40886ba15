/*
 * Calls the activity's doBack(null) for a fling that ends over 100 px right of where it began and
 * covers more than twice as much ground horizontally as vertically.
 */
package com.calnotix.xinling.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A mostly horizontal fling to the right goes back on its activity.
 */
public class OnBackGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final BaseActivity mActivity;

	public OnBackGestureListener(BaseActivity activity) {
		mActivity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// For example, dx 150 with dy 60 goes back (150 > 120), but with dy 80 it does not; any
		// leftward fling fails dx > 100.
		if (dx > 100 && Math.abs(dx) > 2 * Math.abs(e2.getY() - e1.getY())) {
			mActivity.doBack(null);
			return true;
		}
		return false;
	}
}
