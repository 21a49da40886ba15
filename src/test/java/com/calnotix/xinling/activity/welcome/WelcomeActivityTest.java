/*
 * Walks the four-page welcome guide after one recreate of the activity. Clicking the base image on
 * each of the first three pages moves the pager on by one page. The start button on the last page
 * then finishes the activity.
 */
package com.calnotix.xinling.activity.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calnotix.xinling.R;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class WelcomeActivityTest {

    @Test
    public void guideShowsFourPagesAndStartUsingClosesIt() {
        // turned once, as a rotation does: the pages come back from their saved state
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().recreate().get();
        ViewPager pager = welcome.findViewById(R.id.viewPager_welcome);
        assertEquals(4, pager.getAdapter().getCount());
        // Three clicks starting from page 0 visit pages 0, 1 and 2, which leaves the pager on page
        // 3, the last of four.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            currentPageView(pager, R.id.imageView_welcome_baseimage).performClick();
            // The pager must settle on the next page before the loop checks the current item
            // again.
            idle();
        }
        assertEquals(3, pager.getCurrentItem());
        assertFalse(welcome.isFinishing());
        currentPageView(pager, R.id.button_welcome_startuse).performClick();
        assertTrue(welcome.isFinishing());
    }

    /** The view with that id on the page the pager shows. */
    private static View currentPageView(ViewPager pager, int id) {
        // The adapter's instantiateItem is asked for the current position and its result is cast
        // to a fragment; the id is then searched inside that fragment's view.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(id);
    }
}
