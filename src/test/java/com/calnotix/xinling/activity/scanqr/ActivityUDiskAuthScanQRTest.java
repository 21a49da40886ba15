package com.calnotix.xinling.activity.scanqr;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.settings.udisk.ActivityUDiskUserList;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.udisk.UDiskConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class ActivityUDiskAuthScanQRTest {

    @Test
    public void scanningAKnownUDiskBindsItAndAnUnknownOneIsRefused() throws Exception {
        SettingsTab tab = new SettingsTab();
        tab.main.findViewById(R.id.imageButtonLeft).performClick();
        ActivityUDiskUserList users = Robolectric.buildActivity(ActivityUDiskUserList.class,
                shadowOf(tab.main).getNextStartedActivity()).setup().get();
        users.findViewById(R.id.imageButtonRight).performClick();
        Intent scan = shadowOf(users).getNextStartedActivity();
        assertEquals(1, scan.getIntExtra("AuthType", 0));
        ActivityUDiskAuthScanQR scanner = Robolectric.buildActivity(ActivityUDiskAuthScanQR.class, scan).setup().get();

        HostCamera.showQRCode(scanner, "XLUD9999");
        waitFor("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView_dialogcallback_content)).getText().toString().startsWith("无法识别该U盘"));
        assertNull(DBUDiskDevice.getInstance().getFirstUDiskUser());
        assertFalse(scanner.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogcallback_1).performClick();

        HostCamera.showQRCode(scanner, "XLUD0001");
        waitFor("bound", scanner::isFinishing);
        assertEquals("XLUD0001", DES.decryptDES(DBUDiskDevice.getInstance().getFirstUDiskUser().udiskid, UDiskConstants.UDiskDESKey));
        waitFor("users of the U-disk fetched", () -> DBUDiskUser.getInstance().getCount() > 0);
    }
}
