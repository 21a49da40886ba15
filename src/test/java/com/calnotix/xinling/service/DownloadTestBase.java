package com.calnotix.xinling.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.host.HostRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app, delivers its DownloadService starts as Android would, and finds and taps views. */
@RunWith(HostRunner.class)
public abstract class DownloadTestBase {

    protected ActivityMain main;
    private ActivityController<ActivityMain> controller;
    protected DownloadService service;
    private int startId;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        XinLingApplication.getInstance().mNetWorkState = ConnectivityManager.TYPE_WIFI;
        // the service takes what the app's start sent it, as it does on a device
        serve();
    }

    /** Lets the Mine tab's one root page go, so that the next test's activity can show it. */
    @After
    public void closeApp() {
        idle();
        controller.pause().stop().destroy();
    }

    /** Hands every start of DownloadService the app has made to the one service instance. */
    protected void serve() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class).create().get();
                }
                // called directly: the controller's startCommand would also run the main looper
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /** Runs the service and the main looper until done holds (background downloads are real threads). */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(done, true);
    }

    /** Without idling the main looper, so that a finished download is not yet reported. */
    protected void waitFor(Callable<Boolean> done, boolean idle) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            serve();
            if (idle) {
                idle();
            }
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a page of the Mine tab from its button on the Mine root. */
    protected View openMine(int button) {
        main.findViewById(R.id.imageView_main_tab3).performClick();
        idle();
        main.findViewById(button).performClick();
        idle();
        return top();
    }

    /** The page on top of the Mine tab. */
    protected View top() {
        ViewGroup content = (ViewGroup) main.findViewById(R.id.mine_content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The row at position of a list, laid out so that its rows exist. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    protected static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Taps the button with this text in the latest dialog. */
    protected static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), text).performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
