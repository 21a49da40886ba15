/*
 * Checks the local settings page's update check against a latest version read from the system
 * property "xinling.update.latest". Version 1.2 brings an alert with the newer version, and 1.0
 * brings the up-to-date dialog, so the installed version is at least 1.0 and below 1.2. Recreating
 * the main activity must then run its own check and show the alert for 1.3. The finally block
 * clears the property so later tests do not see it.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class CheckUpdateTest {

    @Test
    public void checkForUpdateTellsANewerVersionOrUpToDateAndLeavesTheStartCheckAsItWas() throws Exception {
        SettingsTab tab = LocalPage.open();
        View checkUpdate = tab.top().getView().findViewById(R.id.layout_settingslocal_checkupdate);
        try {
            System.setProperty("xinling.update.latest", "1.2");
            checkUpdate.performClick();
            idle();
            // A newer version is reported in a standard AlertDialog message.
            AlertDialog newer = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(newer.isShowing());
            assertEquals("最新版本：1.2", shadowOf(newer).getMessage().toString());
            newer.dismiss();

            System.setProperty("xinling.update.latest", "1.0");
            checkUpdate.performClick();
            idle();
            // Being up to date is reported in a plain Dialog whose text view holds the message.
            Dialog upToDate = ShadowDialog.getLatestDialog();
            assertTrue(upToDate.isShowing());
            assertEquals("当前已经是最新了！",
                    ((TextView) upToDate.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
            upToDate.dismiss();

            // the main screen made again checks by itself and pops its own dialog
            System.setProperty("xinling.update.latest", "1.3");
            // Recreating the activity, with no click, must bring the check's alert on its own.
            tab.controller.recreate();
            idle();
            AlertDialog own = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(own.isShowing());
            assertEquals("最新版本：1.3", shadowOf(own).getMessage().toString());
        } finally {
            System.clearProperty("xinling.update.latest");
        }
    }
}
