package com.calnotix.xinling.fragment.channel;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started from its launcher intent with the Channel tab selected, and waits
 * for the loopback stand-ins' answers.
 */
public class ChannelTab {

    public final ActivityController<ActivityMain> controller;
    public final ActivityMain main;

    public ChannelTab() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        main = controller.get();
        main.findViewById(R.id.imageView_main_tab2).performClick();
        idle();
    }

    /** The page on top of the channel tab's stack. */
    public Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.channel_content);
    }

    /** The next started activity of that class, passing over others (the splash screen). */
    public Intent started(Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(activity.getName()));
        return intent;
    }

    public void close() {
        controller.pause().stop().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        idle();
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            sleep(20);
            idle();
        }
        assertTrue(what, met);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a pull-to-refresh view down from its start, or up from its end, and lets it go. */
    public static void pull(View view, boolean down) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f, step = down ? 10 : -10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 40 * step, 0));
        idle();
    }

    /** The rows of a pull-to-refresh list, less its header and footer views. */
    public static int rows(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
