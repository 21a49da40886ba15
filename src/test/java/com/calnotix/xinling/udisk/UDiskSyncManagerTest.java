/*
 * Runs the U-disk sync against the device's share and API under HostRunner, with HostCamera's
 * shadow feeding scans. Before each test the phone's MAC is set, a settings tab is opened, and the
 * user is logged in and authorised. After each test that tab is closed. The tests cover the
 * sync-state texts on the settings screen, a timer-driven sync that copies downloads and deletes
 * files marked for deletion, a changed interval, and a sync that fails once the device goes away.
 */
package com.calnotix.xinling.udisk;

import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.settings.SettingsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class UDiskSyncManagerTest {

    /**
     * The field is replaced partway through one test, so close() always shuts the latest tab.
     */
    private SettingsTab tab;

    @Before
    public void open() throws Exception {
        UDisk.mac("02:00:00:00:00:00");
        tab = new SettingsTab();
        UDisk.logIn();
        UDisk.authorise(tab);
    }

    @After
    public void close() {
        UDisk.close(tab);
    }

    @Test
    public void aFinishedDownloadMarksNewFilesToSync() throws Exception {
        // Clears the new-files flag and idles, so the screen starts from the no-new-files text.
        UDiskSyncManager.getInstance().setAppAudiosChange(false);
        idle();
        assertEquals("当前没有可以同步的新文件", text(R.id.textView_settings_sync_state));
        UDisk.download(tab.main, 10011);
        // A finished download must set the flag, and the text must change with it.
        waitFor("new files", UDiskSyncManager.getInstance()::isAppAudiosChange);
        assertEquals("存在未同步的新文件，您可以连接U盘Wifi进行同步", text(R.id.textView_settings_sync_state));
    }

    @Test
    public void theTimerCopiesNewDownloadsOntoTheShareAndDeletesMarkedFiles() throws Exception {
        DatasMusicAudio song = UDisk.download(tab.main, 10013);
        // The file's name on the share: "Music/" plus the song name after stringReplaceSpecial,
        // plus the suffix of its urlPlay32.
        String name = "Music/" + UDiskSyncManager.getInstance().stringReplaceSpecial(song.nameSong) + "." + ConvertObject.parseSuffix(song.urlPlay32);
        // Removes an earlier copy, so that a non-empty file afterwards proves this sync wrote it.
        if (UDisk.share(name).exists()) {
            UDisk.share(name).delete();
        }
        // Plants a file and a delete record for it under the device's Music folder; the sync must
        // remove both.
        UDisk.put("Music/old.mp3", 10);
        DBUDiskFileDelete.getInstance().addDBUDiskFileDelete("/etc/disk/Music/", "old.mp3", 1);

        DatasSyncStateInfos end = UDisk.sync();
        // stateInfos serves as the message, so a failure shows the manager's own text.
        assertEquals(end.stateInfos, SyncAudiosState.SyncAudiosState_Successed, end.state);
        assertTrue(UDisk.share(name).length() > 0);
        assertFalse(UDisk.share("Music/old.mp3").exists());
        assertEquals(0, DBUDiskFileDelete.getInstance().getCount());
        assertFalse(UDiskSyncManager.getInstance().isAppAudiosChange());
        assertTrue(UDisk.device("Getcardmode").contains("\"cardmode\":1"));
        idle();
        assertEquals("当前没有可以同步的新文件", text(R.id.textView_settings_sync_state));
        assertEquals("恭喜您，上次同步文件比较完美", text(R.id.textView_settings_sync_result));

        // the main screen made again shows the last sync at once
        UDisk.close(tab);
        tab = new SettingsTab();
        assertFalse(UDiskSyncManager.getInstance().getLastSyncDate().isEmpty());
        assertEquals("最后一次同步时间：" + UDiskSyncManager.getInstance().getLastSyncDate(), text(R.id.textView_settings_sync_updatetime));
        assertEquals("当前没有可以同步的新文件", text(R.id.textView_settings_sync_state));
        assertEquals("恭喜您，上次同步文件比较完美", text(R.id.textView_settings_sync_result));
    }

    @Test
    public void aChangedIntervalAppliesFromTheNextWaitWithoutARestart() throws Exception {
        UDiskSyncManager.getInstance().setAppAudiosChange(false);
        // Starts the timer at 200 ms, then sets a minute without restarting. The 600 ms sleep lets
        // a few short waits run before the flag is raised.
        SettingsInfo.setCheckSyncTimeInterval(200);
        UDiskSyncManager.getInstance().startTimingCheckSync();
        SettingsInfo.setCheckSyncTimeInterval(60000);
        Thread.sleep(600);
        boolean[] started = new boolean[1];
        UDiskSyncManager.getInstance().addOnSyncUDiskListener(new UDiskSyncManager.OnSyncUDiskListener() {
            @Override
            public void onSyncUDiskState(DatasSyncStateInfos state) {
                started[0] = true;
            }

            @Override
            public void onAudiosHasChange() {
            }
        });
        // The flag is raised only after the listener is in place, so any sync started by the timer
        // would be seen.
        UDiskSyncManager.getInstance().setAppAudiosChange(true);
        for (long stop = System.currentTimeMillis() + 1500; System.currentTimeMillis() < stop;) {
            Thread.sleep(20);
            idle();
        }
        assertFalse("no sync before the minute", started[0]);
    }

    @Test
    public void noSyncStartsWhileTheDeviceIsAwayAndOneFailsWhenItGoes() throws Exception {
        UDiskSyncManager.getInstance().setAppAudiosChange(true);
        String api = System.getProperty("xinling.udisk.api");
        boolean[] gone = new boolean[1];
        DatasSyncStateInfos end;
        try {
            // With the API property pointing where the device cannot be reached, no sync may end
            // within 1.5 seconds.
            System.setProperty("xinling.udisk.api", "http://127.0.0.1:9");
            assertNull(UDisk.sync(1500));
            System.setProperty("xinling.udisk.api", api);
            UDiskSyncManager.getInstance().addOnSyncUDiskListener(new UDiskSyncManager.OnSyncUDiskListener() {
                @Override
                public void onSyncUDiskState(DatasSyncStateInfos state) {
                    // The first time a sync reaches ToTransfer, the device is cut off, so that
                    // sync has to fail partway through.
                    if (state.state == SyncAudiosState.SyncAudiosState_ToTransfer && !gone[0]) {
                        gone[0] = true;
                        System.setProperty("xinling.udisk.api", "http://127.0.0.1:9");
                    }
                }

                @Override
                public void onAudiosHasChange() {
                }
            });
            end = UDisk.sync();
        } finally {
            // Restores the property even when the test fails, so later tests reach the device.
            System.setProperty("xinling.udisk.api", api);
        }
        assertEquals(SyncAudiosState.SyncAudiosState_Failed, end.state);
        assertFalse(UDiskSyncManager.getInstance().getLastSyncResult());
        // After the failure the new files stay marked as pending.
        assertTrue(UDiskSyncManager.getInstance().isAppAudiosChange());
        idle();
        assertEquals("上次同步失败。无法连接U盘(getProductInfo)", text(R.id.textView_settings_sync_state));
        assertEquals("最后一次同步结果不理想，请重新同步！", text(R.id.textView_settings_sync_result));
    }

    private String text(int id) {
        return ((TextView) tab.main.findViewById(id)).getText().toString();
    }
}
