package com.calnotix.xinling.fragment.settings;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app started from its launcher intent, with the services it started running,
 * and the Settings tab selected.
 */
public class SettingsTab {

    public final ActivityController<ActivityMain> controller;
    public final ActivityMain main;
    public final List<Service> services = new ArrayList<Service>();

    public SettingsTab() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            services.add(Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1).get());
        }
        controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        main = controller.get();
        while (nextStartedActivity() != null) {
            // the splash, started over the main screen, is the splash test's
        }
        main.findViewById(R.id.imageView_main_tab4).performClick();
        idle();
    }

    /** The running service of that class. */
    public <T extends Service> T service(Class<T> type) {
        for (Service service : services) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        throw new AssertionError(type + " not started");
    }

    /** The next screen the app started, whether from an activity or from one of its fragments. */
    public Intent nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent != null ? intent : shadowOf(main).getNextStartedActivity();
    }

    /** The page on top of the settings tab's stack. */
    public Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.settings_content);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        idle();
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(what, met);
    }
}
