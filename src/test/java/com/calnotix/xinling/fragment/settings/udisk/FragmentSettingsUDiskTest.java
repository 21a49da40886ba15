/*
 * Tests the U-disk settings page opened from a new SettingsTab built before each test; UDisk.close
 * is called with that tab after each one. One test follows the device info row to the web activity
 * and checks the URL it is given and the page served at that URL. The other sets the device's work
 * mode, restores U-disk mode and checks that the device then reports card mode 1. It then points
 * the U-disk API property at an address where the request cannot reach the device and expects the
 * failure message in a callback dialog.
 */
package com.calnotix.xinling.fragment.settings.udisk;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.fragment.settings.local.HelpPageTest;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.udisk.UDisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class FragmentSettingsUDiskTest {

    private SettingsTab tab;

    @Before
    public void open() throws Exception {
        tab = new SettingsTab();
    }

    @After
    public void close() {
        UDisk.close(tab);
    }

    @Test
    public void deviceInfoOpensItsPageServedHere() throws Exception {
        tab.main.findViewById(R.id.button_settings_ctrl_udisk).performClick();
        idle();
        tab.top().getView().findViewById(R.id.layout_settingsudisk_info).performClick();
        Intent web = tab.nextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.vendor.example/help", web.getStringExtra("URL"));
        assertEquals("<html><body>/help</body></html>", HelpPageTest.page(web.getStringExtra("URL")));
    }

    @Test
    public void restoringUDiskModeSwitchesTheDeviceAndTellsWhenItIsGone() throws Exception {
        // The device is put in work mode 0 first, so that card mode 1 afterwards shows the reset
        // took effect.
        UDisk.device("Setcardworkmode?workmode=0");
        tab.main.findViewById(R.id.button_settings_ctrl_udisk).performClick();
        idle();
        tab.top().getView().findViewById(R.id.layout_settingsudisk_reset).performClick();
        // The reset counts as finished once the loading dialog is gone.
        waitFor("restored", () -> DialogLoading.dialogLoading == null);
        assertTrue(UDisk.device("Getcardmode").contains("\"cardmode\":1"));

        // The old property value is kept so the finally block puts it back for later tests, even
        // when the wait times out.
        String api = System.getProperty("xinling.udisk.api");
        System.setProperty("xinling.udisk.api", "http://127.0.0.1:9");
        try {
            tab.top().getView().findViewById(R.id.layout_settingsudisk_reset).performClick();
            // Both conditions are needed: the loading dialog must be closed and the latest dialog
            // must be the callback dialog that holds the message view.
            waitFor("failed", () -> DialogLoading.dialogLoading == null && ShadowDialog.getLatestDialog().findViewById(R.id.imageView_dialogcallback_content) != null);
        } finally {
            System.setProperty("xinling.udisk.api", api);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message shown in the callback dialog is compared in full.
        assertEquals("\u6062\u590d\u6210U\u76d8\u6a21\u5f0f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u8fde\u63a5\u60c5\u51b5", ((TextView) dialog.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
    }
}
