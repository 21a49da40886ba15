/*
 * Runs the app once under Robolectric from a plain main method and reports what appears. main runs
 * the single test through JUnit and exits 0 or 1. start resolves the launcher intent, builds the
 * services queued while the application was created, sets up the main activity and then any
 * activity it started over itself. Between steps, settle lets the main looper run. Finally it can
 * click a tab chosen by the start.tab property, prints the tab bar and every visible text, and
 * draws the window into a PNG named by start.screenshot.
 */
package com.calnotix.xinling.host;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnotix.xinling.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part, not a test: the start command (README). Robolectric is this app's Android host here:
 * it creates XinLingApplication from the manifest, starts the launcher activity, lets the splash
 * run, prints what the screen shows and saves a screenshot.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code carries the result to the calling shell: 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launcher.getComponent().getClassName());
        // Services are drained before the activity is built, so the ones created here are only
        // those queued while the application started.
        runStartedServices();
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        // The next started activity comes from the application's queue; null means the main
        // activity opened nothing over itself.
        Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (splashIntent != null) {
            System.out.println("opened over it: " + splashIntent.getComponent().getShortClassName());
            Activity splash = Robolectric.buildActivity(
                    Class.forName(splashIntent.getComponent().getClassName()).asSubclass(Activity.class), splashIntent)
                    .setup().get();
            // Gives the splash 3.5 s of looper and wall time before its isFinishing and the next
            // started activity are read.
            settle(3500);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("splash finished: " + splash.isFinishing()
                    + (next != null ? ", opened " + next.getComponent().getShortClassName() : ""));
        }
        settle(3000);
        View root = main.getWindow().getDecorView();
        int[] tabs = {com.calnotix.xinling.R.id.imageView_main_tab1, com.calnotix.xinling.R.id.imageView_main_tab2,
                com.calnotix.xinling.R.id.imageView_main_tab3, com.calnotix.xinling.R.id.imageView_main_tab4};
        // start.tab counts from 1 and defaults to 1. Only 2 to 4 click a tab, so 1 or any
        // out-of-range value leaves the page that the main activity opened on.
        int selected = Integer.getInteger("start.tab", 1);
        if (selected > 1 && selected <= tabs.length) {
            root.findViewById(tabs[selected - 1]).performClick();
            settle(3000);
        }
        System.out.println("tab bar:");
        String[] names = {"music", "channel", "mine", "settings"};
        for (int i = 0; i < tabs.length; i++) {
            ImageView tab = (ImageView) root.findViewById(tabs[i]);
            // A tab counts as selected when its background was inflated from tab_bar_bg_press.
            System.out.println("  " + names[i] + (tab.getBackground() != null
                    && shadowOf(tab.getBackground()).getCreatedFromResId() == com.calnotix.xinling.R.drawable.tab_bar_bg_press
                    ? " (selected)" : ""));
        }
        System.out.println("visible page:");
        printTexts(root, "  ");
        // Uses the decor view's laid-out size; native graphics mode lets draw render real pixels
        // into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("start.screenshot", "target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    /** Robolectric records startService() but runs no service: the host creates each one started. */
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Polling again after each build also picks up services that a newly created service
        // started in turn.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
            System.out.println("service started: " + intent.getComponent().getShortClassName());
        }
    }

    /** Runs the main looper for the given time, so that loads from the stand-ins arrive. */
    static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and every printed line uses the same indent whatever its depth
        // in the tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
