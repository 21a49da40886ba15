/*
 * Tests the U-disk QR scanner as it is reached from the U-disk user list, using a settings tab
 * built before each test and released through UDisk.close after it. The first test empties both
 * U-disk tables and scans an unrecognised code, which must be refused. It then dismisses the
 * refusal and shows the known code to the camera shadow, which binds the disk. The second test
 * logs in, binds the known code, and adds the current user from the list's add button, then checks
 * the stored authorisation. Results that depend on background work are polled with waitFor instead
 * of being asserted at once.
 */
package com.calnotix.xinling.activity.scanqr;

import android.app.Dialog;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.settings.udisk.ActivityUDiskUserList;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.udisk.UDisk;
import com.calnotix.xinling.udisk.UDiskConstants;
import com.calnotix.xinling.udisk.UDiskUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class ActivityUDiskAuthScanQRTest {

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
    public void scanningAKnownUDiskBindsItAndAnUnknownOneIsRefused() throws Exception {
        // Both tables are emptied so that the device count checked after the refusal starts at
        // zero.
        DBUDiskDevice.getInstance().removeAllUDiskUser();
        DBUDiskUser.getInstance().removeAllUDiskUser();
        ActivityUDiskUserList users = UDisk.openUserList(tab).get();
        // A scan from the title's right button is a bind scan, and "XLUD9999" is a code the
        // assertions below expect to be refused.
        ActivityUDiskAuthScanQR scanner = UDisk.scan(users, R.id.imageButtonRight, "XLUD9999");
        waitFor("refused", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无法识别该U盘，请确认二维码后重试！", ((TextView) dialog.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
        assertEquals(0, DBUDiskDevice.getInstance().getCount());
        // After a refusal the scanner stays open, so the same screen can take the next code.
        assertFalse(scanner.isFinishing());

        // The dialog must be dismissed before the known code UDisk.CODE is shown to the same
        // scanner.
        dialog.findViewById(R.id.button_dialogcallback_1).performClick();
        HostCamera.showQRCode(scanner, UDisk.CODE);
        waitFor("bound", scanner::isFinishing);
        // The stored udiskid is encrypted with DES under UDiskConstants.UDiskDESKey, so decrypting
        // it must give back the scanned code.
        assertEquals(UDisk.CODE, DES.decryptDES(DBUDiskDevice.getInstance().getFirstUDiskUser().udiskid, UDiskConstants.UDiskDESKey));
        // The disk's users are fetched after binding, so the user table fills only some time after
        // the scanner finishes.
        waitFor("its users fetched", () -> DBUDiskUser.getInstance().getCount() > 0);
    }

    @Test
    public void addingTheCurrentUserAuthorisesItOnTheUDisk() throws Exception {
        UDisk.logIn();
        ActivityUDiskUserList users = UDisk.openUserList(tab).get();
        // The disk is bound first; binding alone must leave the current user without an
        // authorisation on it.
        waitFor("bound", UDisk.scan(users, R.id.imageButtonRight, UDisk.CODE)::isFinishing);
        assertFalse(UDiskUserManager.getInstance().isAllowCurrentUser(users, UserManager.getInstance().getDatasUser()));

        ActivityUDiskAuthScanQR scanner = UDisk.scan(users, R.id.button_udisk_userlist_user_add, UDisk.CODE);
        // The add button opens the scanner with AuthType 2, and the bind scan from the title
        // button is a different route to the same screen.
        assertEquals(2, scanner.getIntent().getIntExtra("AuthType", 0));
        waitFor("authorised", scanner::isFinishing);
        // The row is looked up by the first bound disk's encrypted id, the type argument 1 and the
        // logged-in phone number, the same lookup that mine() in the user-list test uses, and
        // state 0 is expected once authorised.
        DatasUDiskUser row = DBUDiskUser.getInstance().getUDiskUser(DBUDiskDevice.getInstance().getFirstUDiskUser().udiskid, 1, "13800138000");
        assertEquals(0, row.state);
        assertTrue(UDiskUserManager.getInstance().isAllowCurrentUser(users, UserManager.getInstance().getDatasUser()));
    }
}
