/*
 * Checks that tapping the network-tip row on the local settings page turns the stored setting off
 * and shows the off button, and that tapping that button turns the setting back on and hides the
 * button again.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.view.View;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.settings.SettingsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class NetworkTipTest {

    @Test
    public void wifiDownloadReminderToggles() throws Exception {
        SettingsTab tab = LocalPage.open();
        // The off button is looked up once before any tap, so each visibility check reads the same
        // view after the state changes.
        View off = tab.top().getView().findViewById(R.id.button_settingslocal_networktip_off);
        assertTrue(SettingsInfo.isNetworkTip());
        tab.top().getView().findViewById(R.id.layout_settingslocal_networktip).performClick();
        assertFalse(SettingsInfo.isNetworkTip());
        assertEquals(View.VISIBLE, off.getVisibility());
        off.performClick();
        assertTrue(SettingsInfo.isNetworkTip());
        assertEquals(View.GONE, off.getVisibility());
    }
}
