package com.calnotix.xinling.model.player;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: runs the player service the app starts, and waits for the app's background work. */
public class PlayerHost {

    /** Robolectric records the application's startService() but runs no service: this creates the one it started. */
    public static XinLingPlayerServer startService() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the app did not start the player service", intent);
        } while (!XinLingPlayerServer.class.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildService(XinLingPlayerServer.class, intent).create().startCommand(0, 1).get();
    }

    /** Runs the main looper until done holds, for at most thirty seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
