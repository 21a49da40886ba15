package com.calnotix.xinling.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.android.controller.ActivityController;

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
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class, launcher).setup();
        ActivityMain main = controller.get();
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

        // a rotation brings the tabs back once, and only the chosen one shows
        main = controller.recreate().get();
        main.findViewById(R.id.imageView_main_tab2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.layout_main);
        assertEquals(tabs.length, pages.getChildCount());
        assertEquals(View.VISIBLE, tabs[1].getView().getVisibility());
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertEquals(pages.getChildAt(i) == tabs[1].getView(), pages.getChildAt(i).getVisibility() == View.VISIBLE);
        }
    }

    private static void assertVisible(Fragment[] tabs, int selected) {
        for (int i = 0; i < tabs.length; i++) {
            assertEquals("tab " + i, i != selected, tabs[i].isHidden());
        }
    }
}
