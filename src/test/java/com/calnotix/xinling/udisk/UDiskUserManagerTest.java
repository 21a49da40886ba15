/*
 * Checks that the settings root shows exactly one of its four U-disk panels, matching the user's
 * state. The log-in tip shows when logged out, the auth tip when logged in from a MAC that is not
 * authorised, and the sync info once the user is authorised. Along the way it confirms that no
 * sync ends for a user who is not authorised.
 */
package com.calnotix.xinling.udisk;

import android.view.View;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class UDiskUserManagerTest {

    private static final int[] PANELS = { R.id.layout_udisk_updateuserlist, R.id.layout_udisk_isloginuser,
            R.id.layout_udisk_authTip, R.id.layout_udisk_syncinfo };

    @Test
    public void theSettingsRootShowsThePanelOfTheUsersState() throws Exception {
        UDisk.mac("02:00:00:00:00:00");
        MineTab.logOut();
        SettingsTab tab = new SettingsTab();
        try {
            // The logged-out panel is polled for rather than asserted right away.
            waitFor("log-in tip", () -> shown(tab) == R.id.layout_udisk_isloginuser);
            UDisk.logIn();
            // A different MAC makes the logged-in user unauthorised on this phone; pause and
            // resume make the root read it again.
            UDisk.mac("02:00:00:00:00:03");
            tab.controller.pause().resume();
            assertEquals(R.id.layout_udisk_authTip, shown(tab));
            UDiskSyncManager.getInstance().setAppAudiosChange(true);
            assertNull("no sync for a user not authorised", UDisk.sync(1500));
            // Returns to the MAC that authorise binds with.
            UDisk.mac("02:00:00:00:00:00");
            UDisk.authorise(tab);
            assertEquals(R.id.layout_udisk_syncinfo, shown(tab));
        } finally {
            UDisk.close(tab);
        }
    }

    /** The one panel of the four that is visible. */
    private static int shown(SettingsTab tab) {
        // Returns 0 when no panel is visible. The assert fails as soon as a second panel is
        // visible.
        int shown = 0;
        for (int id : PANELS) {
            if (tab.main.findViewById(id).getVisibility() == View.VISIBLE) {
                assertEquals(0, shown);
                shown = id;
            }
        }
        return shown;
    }
}
