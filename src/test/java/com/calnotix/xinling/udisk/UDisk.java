/*
 * Helpers used by the U-disk tests; each sets up state that the whole process shares. That state
 * covers the current user in UserManager, the Wi-Fi MAC in the WifiManager shadow, the disk bound
 * and the user authorised through two scans, and a finished download. logIn and mac come before
 * authorise, because the user list reads them. share, put and device reach the SMB share and HTTP
 * API given by the system properties xinling.udisk.smb and xinling.udisk.api. sync shortens the
 * sync timer, pumps the main looper through SettingsTab.idle, and puts the minute interval back
 * once a sync ends or time runs out.
 */
package com.calnotix.xinling.udisk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.scanqr.ActivityUDiskAuthScanQR;
import com.calnotix.xinling.activity.settings.udisk.ActivityUDiskUserList;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.fragment.settings.FragmentSettingsRoot;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.service.DownloadService;
import com.calnotix.xinling.settings.SettingsInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the logged-in user, the scan screen, the U-disk stand-in's share and API, a
 * finished download, and one run of the sync timer.
 */
public class UDisk {

    /**
     * The QR text shown to the camera both for binding the disk and for authorising the user.
     */
    public static final String CODE = "XLUD0001";

    /** The XinLing account 13800138000 stored as logged in, with its phone number. */
    public static DatasUser logIn() {
        MineTab.logIn("13800138000");
        DatasUser user = UserManager.getInstance().getDatasUser();
        // The phone is set on the user and written back through setCurrentUserDatas, so later
        // reads of the current user include it.
        user.phone = "13800138000";
        UserManager.getInstance().setCurrentUserDatas(user);
        return user;
    }

    /** This phone's Wi-Fi MAC address. */
    public static void mac(String address) {
        // Builds a WifiInfo carrying the address and installs it as the connection info. Tests
        // change it so the phone looks like another device.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(address);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    public static ActivityController<ActivityUDiskUserList> openUserList(SettingsTab tab) throws Exception {
        Thread.sleep(800);
        // The settings screen's left button starts the user list; that activity is then built from
        // the intent it started.
        tab.main.findViewById(R.id.imageButtonLeft).performClick();
        return Robolectric.buildActivity(ActivityUDiskUserList.class, shadowOf(tab.main).getNextStartedActivity()).setup();
    }

    /** Taps a button of the user list that opens the scan screen and shows the camera the code. */
    public static ActivityUDiskAuthScanQR scan(Activity users, int button, String code) throws Exception {
        Thread.sleep(800);
        users.findViewById(button).performClick();
        // The scan screen is built from the intent the user list started, and
        // HostCamera.showQRCode hands it the code as if it had been scanned.
        ActivityUDiskAuthScanQR scanner = Robolectric.buildActivity(ActivityUDiskAuthScanQR.class,
                shadowOf(users).getNextStartedActivity()).setup().get();
        HostCamera.showQRCode(scanner, code);
        return scanner;
    }

    /** Closes the settings tab; its root page stays a user-list listener of the process. */
    public static void close(SettingsTab tab) {
        tab.controller.pause().stop().destroy();
        // Removes the root fragment as a listener, so a closed tab gets no further user-list
        // callbacks.
        UDiskUserManager.getInstance().removeOnUDiskUserListListener(FragmentSettingsRoot.getInstance());
    }

    /** The U-disk bound and the logged-in user authorised on it, from the user list. */
    public static ActivityController<ActivityUDiskUserList> authorise(SettingsTab tab) throws Exception {
        ActivityController<ActivityUDiskUserList> users = openUserList(tab);
        // The right button binds the disk and the add button authorises the user; each step waits
        // until its scan screen is finishing.
        waitFor("bound", scan(users.get(), R.id.imageButtonRight, CODE)::isFinishing);
        waitFor("authorised", scan(users.get(), R.id.button_udisk_userlist_user_add, CODE)::isFinishing);
        // Pausing and resuming both screens makes them read the new binding and user state.
        users.pause().resume();
        tab.controller.pause().resume();
        return users;
    }

    /** A new finished download of the catalog's song. */
    public static DatasMusicAudio download(Activity activity, long id) throws Exception {
        DatasMusicAudio song = MineTab.song(id);
        // Deletes, from a copy of the list, any earlier finished job for this id, so the wait
        // below can only pass on a new download.
        for (DownloadJob job : new ArrayList<>(DownloadManager.getInstance().getCompletedDownloads())) {
            if (job.getDownloadItem().idAudio == id) {
                DownloadManager.getInstance().deleteDownload(job);
            }
        }
        AddDownloadTask.addDownloadTask(activity, song);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // If AddDownloadTask left a dialog showing that has a first callback button, that button
        // is pressed so the task goes on.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.button_dialogcallback_1) != null) {
            dialog.findViewById(R.id.button_dialogcallback_1).performClick();
        }
        // A one-element array lets the lambda store the intent it finds.
        Intent[] service = new Intent[1];
        waitFor("download handed over", () -> {
            // Drains every started service intent and keeps the last one whose action is
            // "add_to_download".
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
                if ("add_to_download".equals(intent.getAction())) {
                    service[0] = intent;
                }
            }
            return service[0] != null;
        });
        // Robolectric does not run started services by itself, so DownloadService is built with
        // that intent and given one start command.
        Robolectric.buildService(DownloadService.class, service[0]).create().startCommand(0, 2);
        waitFor("downloaded", () -> DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, id));
        return song;
    }

    public static SmbFile share(String path) throws Exception {
        return new SmbFile(System.getProperty("xinling.udisk.smb") + "/" + path);
    }

    public static void put(String path, int size) throws Exception {
        // Creates the parent directory first, for example "Music/" for "Music/old.mp3". A path
        // without '/' gives an empty prefix, which is the share's root.
        share(path.substring(0, path.lastIndexOf('/') + 1)).mkdirs();
        try (OutputStream out = new SmbFileOutputStream(share(path))) {
            // Writes size zero bytes.
            out.write(new byte[size]);
        }
    }

    /** A GET of the device's API, as another of its clients. */
    public static String device(String route) throws Exception {
        // Adds verifyCode with "&" when the route already has a query, else with "?". For example,
        // "Getcardmode" becomes .../goform/Getcardmode?verifyCode=....
        try (java.util.Scanner in = new java.util.Scanner(new URL(System.getProperty("xinling.udisk.api")
                + "/goform/" + route + (route.contains("?") ? "&" : "?") + "verifyCode=XLHKUD1000100000000000").openStream(), "UTF-8")) {
            // The "\A" delimiter makes the whole response body a single token; an empty body makes
            // next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** Lets the timer tick every 200 ms until a sync ends, then back to a minute; returns its last state. */
    public static DatasSyncStateInfos sync() throws Exception {
        DatasSyncStateInfos end = sync(15000);
        // Fails the test when no sync ends within 15 seconds.
        assertNotNull("a sync ended", end);
        return end;
    }

    /** The same for at most ms; null when no sync ended by then. */
    public static DatasSyncStateInfos sync(long ms) throws Exception {
        DatasSyncStateInfos[] end = new DatasSyncStateInfos[1];
        UDiskSyncManager.getInstance().addOnSyncUDiskListener(new UDiskSyncManager.OnSyncUDiskListener() {
            @Override
            public void onSyncUDiskState(DatasSyncStateInfos state) {
                // Only the first state at progress 100 is kept. The timer is switched back to a
                // minute and restarted right there, so no second sync follows at the short
                // interval.
                if (state.progressValue == 100 && end[0] == null) {
                    SettingsInfo.setCheckSyncTimeInterval(60000);
                    UDiskSyncManager.getInstance().startTimingCheckSync();
                    end[0] = state;
                }
            }

            @Override
            public void onAudiosHasChange() {
            }
        });
        // The timer is restarted after the change so that the 200 ms interval takes effect.
        SettingsInfo.setCheckSyncTimeInterval(200);
        UDiskSyncManager.getInstance().startTimingCheckSync();
        // Polls every 20 ms and idles the main looper each round, so callbacks posted to it can
        // run.
        for (long stop = System.currentTimeMillis() + ms; end[0] == null && System.currentTimeMillis() < stop;) {
            Thread.sleep(20);
            SettingsTab.idle();
        }
        // The timeout path also restores the minute interval.
        if (end[0] == null) {
            SettingsInfo.setCheckSyncTimeInterval(60000);
            UDiskSyncManager.getInstance().startTimingCheckSync();
        }
        return end[0];
    }
}
