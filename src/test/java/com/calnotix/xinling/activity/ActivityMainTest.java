package com.calnotix.xinling.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.splash.SplashActivity;
import com.calnotix.xinling.activity.welcome.WelcomeActivity;
import com.calnotix.xinling.fragment.FragmentChannel;
import com.calnotix.xinling.fragment.FragmentMine;
import com.calnotix.xinling.fragment.FragmentMusic;
import com.calnotix.xinling.fragment.FragmentSettings;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ActivityMainTest {

    @Test
    public void startsOnMusicWithSplashThenGuideAndSwitchesTabs() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivityMain.class.getName(), launcher.getComponent().getClassName());
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, launcher).setup().get();
        Fragment[] tabs = {FragmentMusic.getInstance(), FragmentChannel.getInstance(),
                FragmentMine.getInstance(), FragmentSettings.getInstance()};
        assertVisible(tabs, 0);

        Intent splashIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(splash.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        int[] ids = {R.id.imageView_main_tab1, R.id.imageView_main_tab2, R.id.imageView_main_tab3, R.id.imageView_main_tab4};
        for (int i = ids.length - 1; i >= 0; i--) {
            main.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertVisible(tabs, i);
        }
    }

    private static void assertVisible(Fragment[] tabs, int selected) {
        for (int i = 0; i < tabs.length; i++) {
            assertEquals("tab " + i, i != selected, tabs[i].isHidden());
        }
    }
}
