package com.calnotix.xinling.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages keep their real indexes. With loop enabled, a swipe past the last
 * page goes on to the first and a swipe back from the first goes to the last.
 */
public class LoopViewPager extends ViewPager {
	private boolean loopEnable = false;
	private float downX;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLoopEnable(boolean loopEnable) {
		this.loopEnable = loopEnable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int item = getCurrentItem();
		boolean handled = super.onTouchEvent(ev);
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		if (loopEnable && count > 1 && ev.getAction() == MotionEvent.ACTION_UP && getCurrentItem() == item) {
			float dx = ev.getX() - downX;
			float slop = getWidth() / 4f;
			if (item == count - 1 && dx < -slop) {
				setCurrentItem(0);
			} else if (item == 0 && dx > slop) {
				setCurrentItem(count - 1);
			}
		}
		return handled;
	}
}
