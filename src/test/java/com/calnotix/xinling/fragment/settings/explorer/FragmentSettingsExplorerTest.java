/*
 * Browses the settings explorer over a U disk prepared by the UDisk helper. Before each test it
 * sets a fixed MAC, opens the app on the settings tab, then logs in and authorises; after each
 * test it closes the disk. One test checks the three roots, the size and date text, and folder
 * navigation with back. The other syncs a downloaded song to the disk, deletes it from the
 * explorer, and checks that the phone's download goes too. The helpers open a root row, press the
 * current page's back button, and find rows by their UDiskPathItemCtrl content.
 */
package com.calnotix.xinling.fragment.settings.explorer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostCamera;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.udisk.DBUDiskFileDelete;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.udisk.SyncAudiosState;
import com.calnotix.xinling.udisk.UDisk;
import com.calnotix.xinling.udisk.UDiskFileOperater;
import com.calnotix.xinling.udisk.UDiskPathItemCtrl;
import com.calnotix.xinling.udisk.UDiskSyncManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
@Config(shadows = HostCamera.class)
public class FragmentSettingsExplorerTest {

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
    public void theThreeRootsBrowseFoldersWithSizesAndDatesAndBack() throws Exception {
        // Deleting the stored tree file makes the all-files root open empty until a sync runs.
        UDiskFileOperater.getInstance().getTreeFile().delete();
        tab.main.findViewById(R.id.button_settings_ctrl_explorer).performClick();
        idle();
        FragmentSettingsExplorer explorer = (FragmentSettingsExplorer) tab.top();
        ListView roots = explorer.getView().findViewById(R.id.listView_settings_explorer);
        assertEquals(0, open(roots, 2).getCount());
        back();

        // Puts two files on the disk and marks the app's audios as changed before syncing.
        UDisk.put("Channel/评书/第1回.mp3", 3000);
        UDisk.put("Music/大文件.mp3", 1572864 + 1);
        UDiskSyncManager.getInstance().setAppAudiosChange(true);
        assertEquals(SyncAudiosState.SyncAudiosState_Successed, UDisk.sync().state);
        assertEquals(3, roots.getCount());
        assertEquals("U盘音乐", ((DatasExplorerRoot) roots.getItemAtPosition(0)).name);
        assertEquals("U盘频道", ((DatasExplorerRoot) roots.getItemAtPosition(1)).name);
        assertEquals("U盘所有文件", ((DatasExplorerRoot) roots.getItemAtPosition(2)).name);

        ListView files = open(roots, 0);
        // 1572865 bytes divided by 1048576 gives about 1.50000095, shown to two decimals as
        // "1.50M".
        assertEquals("1.50M", text(row(files, "大文件.mp3"), R.id.textView_explorerfile_size));
        back();
        files = open(roots, 2);
        FragmentSettingsExplorerFolder folder = (FragmentSettingsExplorerFolder) tab.top();
        assertTrue(row(files, "Music") != null && row(files, "Channel") != null);
        // Each folder click steps one level down inside the same list view.
        files.performItemClick(null, position(files, "Channel"), 0);
        files.performItemClick(null, position(files, "评书"), 0);
        View file = row(files, "第1回.mp3");
        // 3000 bytes divided by 1024 gives 2.9297, shown as "2.93K"; the date must match the
        // yyyy-MM-dd HH:mm pattern.
        assertEquals("2.93K", text(file, R.id.textView_explorerfile_size));
        assertTrue(text(file, R.id.textView_explorerfile_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Each back goes up one folder level, and the third back removes the folder page and shows
        // the explorer again.
        back();
        assertTrue(row(files, "评书") != null);
        back();
        assertTrue(row(files, "Channel") != null);
        back();
        assertFalse(folder.isAdded());
        assertTrue(explorer.isVisible());
    }

    @Test
    public void markingAFileDeletedRemovesTheMatchingPhoneDownload() throws Exception {
        DatasMusicAudio song = UDisk.download(tab.main, 10012);
        // On the disk the file is named from the song name, with special characters replaced, plus
        // the suffix of its play url.
        String name = UDiskSyncManager.getInstance().stringReplaceSpecial(song.nameSong) + "." + ConvertObject.parseSuffix(song.urlPlay32);
        if (UDisk.share("Music/" + name).exists()) {
            UDisk.share("Music/" + name).delete();
        }
        assertEquals(SyncAudiosState.SyncAudiosState_Successed, UDisk.sync().state);

        tab.main.findViewById(R.id.button_settings_ctrl_explorer).performClick();
        idle();
        ListView files = open(((FragmentSettingsExplorer) tab.top()).getView().findViewById(R.id.listView_settings_explorer), 0);
        // The row's more button deletes the file. Afterwards the row is gone, a delete record
        // exists for that music folder, the song's download rows and completed download are gone,
        // and the app's audios are marked changed for the next sync.
        row(files, name).findViewById(R.id.imageButton_explorerfile_more).performClick();
        idle();
        assertNull(row(files, name));
        assertTrue(DBUDiskFileDelete.getInstance().isExist("/etc/disk/Music/", name, 1));
        assertEquals(0, DBMusicDownload.getInstance().getCount(10012));
        assertFalse(DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, 10012));
        assertTrue(UDiskSyncManager.getInstance().isAppAudiosChange());
    }

    private ListView open(ListView roots, int position) {
        // The position is passed as both the position and the row id; the list returned belongs to
        // the folder page that the click put on top.
        roots.performItemClick(null, position, position);
        idle();
        return tab.top().getView().findViewById(R.id.listView_settingsexplorer_folder);
    }

    private void back() {
        tab.top().getView().findViewById(R.id.imageButton_left).performClick();
        idle();
    }

    private static int position(ListView files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(((UDiskPathItemCtrl) files.getItemAtPosition(i)).content)) {
                return i;
            }
        }
        // -1 means no row has that name, and row then returns null.
        return -1;
    }

    private static View row(ListView files, String name) {
        int i = position(files, name);
        // Builds a fresh view from the adapter, so rows off screen can be read too.
        return i < 0 ? null : files.getAdapter().getView(i, null, files);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
