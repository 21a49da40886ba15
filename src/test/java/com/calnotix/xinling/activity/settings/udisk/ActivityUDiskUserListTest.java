/*
 * Tests the U-disk user list screen opened from a settings tab, with a fixed MAC and a logged-in
 * user set before each test. The first test binds a disk and checks the list header and another
 * user's row. The other two tests each end in SMS verification: one unauthorises the current user
 * through the unauth sheet, and the other deletes an authorisation that became outdated when the
 * MAC changed. mine() reads the current user's stored authorisation from the database. row()
 * builds the list row for a named user, and verifyBySms() drives the SMS step.
 */
package com.calnotix.xinling.activity.settings.udisk;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.mine.user.ActivityRegistSMSVerifiCode;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.udisk.UDisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class ActivityUDiskUserListTest {

    /**
     * The current user's display name, both in the list header and as the username of its own list
     * row.
     */
    private static final String ME = "用户13800138000";
    private SettingsTab tab;

    @Before
    public void open() throws Exception {
        // The MAC is set before the tab is built; the outdated-authorisation test later switches
        // it so that the existing authorisation no longer matches this phone.
        UDisk.mac("02:00:00:00:00:00");
        tab = new SettingsTab();
        UDisk.logIn();
    }

    @After
    public void close() {
        UDisk.close(tab);
    }

    @Test
    public void theListShowsTheUDisksUsersUnderTheCurrentUser() throws Exception {
        ActivityController<ActivityUDiskUserList> controller = UDisk.openUserList(tab);
        ActivityUDiskUserList users = controller.get();
        assertTrue(users.findViewById(R.id.button_udisk_userlist_user_add).isEnabled());
        assertEquals(ME, ((TextView) users.findViewById(R.id.textView_udisk_userlist_user_username)).getText().toString());
        waitFor("bound", UDisk.scan(users, R.id.imageButtonRight, UDisk.CODE)::isFinishing);
        ListView list = users.findViewById(R.id.listView_udisk_userlist);
        // A pause and resume makes the list screen load its rows again after the scanner bound the
        // disk.
        controller.pause().resume();
        waitFor("users listed", () -> row(list, "小明") != null);
        View other = row(list, "小明");
        // Another user's row shows the outdate button and hides the more button; the current
        // user's row needs the more button to reach the unauth sheet.
        assertEquals("新聆用户", ((TextView) other.findViewById(R.id.textView_udisk_userlist_item_type)).getText().toString());
        assertEquals(View.VISIBLE, other.findViewById(R.id.button_udisk_userlist_item_outdate).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.imageButton_udisk_userlist_item_more).getVisibility());
    }

    @Test
    public void unauthorisingTheCurrentUserTakesSmsVerification() throws Exception {
        // UDisk.authorise returns a list screen on which the current user already holds an
        // authorisation on a bound disk.
        ActivityController<ActivityUDiskUserList> users = UDisk.authorise(tab);
        ListView list = users.get().findViewById(R.id.listView_udisk_userlist);
        waitFor("me listed", () -> row(list, ME) != null);
        row(list, ME).findViewById(R.id.imageButton_udisk_userlist_item_more).performClick();
        // A click only records the started intent under Robolectric, so the unauth sheet is built
        // here from that intent.
        ActivityUDiskUserUnauth sheet = Robolectric.buildActivity(ActivityUDiskUserUnauth.class,
                shadowOf(users.get()).getNextStartedActivity()).setup().get();
        sheet.findViewById(R.id.imageButton_udisk_userunauth).performClick();
        verifyBySms(sheet);
        waitFor("unauthorised", sheet::isFinishing);
        // The list reloads on resume; mine() reads the database, so it returns null once the row
        // is deleted.
        users.pause().resume();
        waitFor("my authorisation gone", () -> mine() == null);
    }

    @Test
    public void anOutdatedAuthorisationIsDeletedAfterSmsVerification() throws Exception {
        ActivityController<ActivityUDiskUserList> users = UDisk.authorise(tab);
        // After the MAC changes, the reload on resume must mark the stored authorisation with
        // state 1, and its row then offers the outdate button.
        UDisk.mac("02:00:00:00:00:02");
        users.pause().resume();
        waitFor("outdated on this phone", () -> mine() != null && mine().state == 1);
        ListView list = users.get().findViewById(R.id.listView_udisk_userlist);
        waitFor("me listed", () -> row(list, ME) != null);
        row(list, ME).findViewById(R.id.button_udisk_userlist_item_outdate).performClick();
        verifyBySms(users.get());
        waitFor("outdated authorisation deleted", () -> mine() == null);
    }

    /** Opens SMS verification for the logged-in phone; a result other than 1 does nothing, 1 goes on. */
    private static void verifyBySms(android.app.Activity activity) {
        // The SMS screen must be started for a result, with the logged-in phone number as its
        // extra.
        ShadowActivity.IntentForResult sms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ActivityRegistSMSVerifiCode.class.getName(), sms.intent.getComponent().getClassName());
        assertEquals("13800138000", sms.intent.getStringExtra("phonenumber"));
        Dialog before = ShadowDialog.getLatestDialog();
        // RESULT_OK (the value -1) must change nothing: no new dialog appears, the authorisation
        // row remains and the activity stays open. Only the result code 1 delivered afterwards
        // lets the action go on.
        shadowOf(activity).receiveResult(sms.intent, android.app.Activity.RESULT_OK, null);
        idle();
        // The same dialog object as before the result means that no new dialog was shown.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNotNull(mine());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(sms.intent, 1, null);
    }

    private static DatasUDiskUser mine() {
        // A disk must already be bound, because the first device row supplies the udiskid used for
        // the lookup.
        return DBUDiskUser.getInstance().getUDiskUser(DBUDiskDevice.getInstance().getFirstUDiskUser().udiskid, 1, "13800138000");
    }

    private static View row(ListView list, String name) {
        // The adapter items are searched by username, and the first match's view is built fresh
        // with a null convertView, so its buttons carry the adapter's listeners even when the row
        // is off screen. When no username matches, the method returns null.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((DatasUDiskUser) list.getAdapter().getItem(i)).username)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }
}
