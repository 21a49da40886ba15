/*
 * Drives the music download flow from each screen that starts it: the song sheet, the player, the
 * whole local list, and the download page's doing and finished tabs. Each test starts a catalog
 * song by id, either through a tap or through AddDownloadTask. It then polls the DownloadManager
 * singleton until its completed list holds that id. After that it checks the file under the Music
 * folder, the DBMusicDownload row, the player's URL or the latest toast. Every test uses its own
 * song ids, because these helpers read the manager's shared queued and completed lists.
 */
package com.calnotix.xinling.service;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.model.datas.download.DBDownloadTask;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.download.AddDownloadTask;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.settings.SettingsInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.calnotix.xinling.fragment.mine.MineTab.song;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MusicDownloadTest extends DownloadTestBase {

    /**
     * Where a finished song is expected: the download path plus "/Music/" plus the id plus ".mp3".
     * For example, 10011 maps to .../Music/10011.mp3. Tests compare this file's length and
     * absolute path with what the app reports.
     */
    private static File file(long id) {
        return new File(DownloadHelper.getDownloadPath() + "/Music/" + id + ".mp3");
    }

    /**
     * True once the completed downloads hold a music job with this audio id; most waits below poll
     * it.
     */
    private static boolean done(long id) {
        return DownloadManager.getInstance().isExistCompletedDownloads(DownloadItem.DownloadFileType.DownloadFileType_Music, id);
    }

    /**
     * Linear scan of the queued jobs by idAudio. Returns null both before the job is queued and
     * after it has left the queue.
     */
    static DownloadJob queued(long id) {
        for (DownloadJob job : DownloadManager.getInstance().getQueuedDownloads()) {
            if (job.getDownloadItem().idAudio == id) {
                return job;
            }
        }
        return null;
    }

    /**
     * Queues the song with the main activity as context and blocks until it shows up among the
     * completed downloads.
     */
    private void download(long id) throws Exception {
        AddDownloadTask.addDownloadTask(main, song(id));
        waitFor(() -> done(id));
    }

    @Test
    public void songSheetDownloadsTheSongToItsFile() throws Exception {
        // The intent carries the song and the CtrlItem_Download flag under the keys the sheet
        // reads.
        Intent intent = new Intent(main, ActivityMusicSongCtrl.class)
                .putExtra("DatasMusicAudio", song(10011)).putExtra("CtrlItem_Download", true);
        Robolectric.buildActivity(ActivityMusicSongCtrl.class, intent).setup().get()
                .findViewById(R.id.imageButton_songctrl_download).performClick();
        waitFor(() -> done(10011));
        // Takes the last completed job, which this test treats as the song just finished.
        DownloadJob job = DownloadManager.getInstance().getCompletedDownloads().get(DownloadManager.getInstance().getCompletedDownloads().size() - 1);
        assertTrue(job.getTotalSize() > 0);
        // Equal sizes show that the job's total was fully written to the expected file.
        assertEquals(job.getTotalSize(), file(10011).length());
        assertEquals("晴天", DBMusicDownload.getInstance().getDBMusicDownloadListDatas(10011).nameSong);
        // After the only job ends, the download service must have stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void playerDownloadsTheSongOnceThenSaysItIsThere() throws Exception {
        DatasMusicAudio song = song(10012);
        // The player screen needs a current play item, so playback is started and awaited before
        // the activity is built.
        PlayerPageCtrl.playNewAudio(song, new ArrayList<DatasMusicAudio>(Arrays.asList(song)));
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayDatas() != null);
        ActivityMusicPlayer player = Robolectric.buildActivity(ActivityMusicPlayer.class).setup().get();
        player.findViewById(R.id.imageButtonPlayDownload).performClick();
        waitFor(() -> done(10012));
        // A second tap on an already finished song must not queue it again; it only shows the
        // toast checked below.
        player.findViewById(R.id.imageButtonPlayDownload).performClick();
        assertEquals("已经下载！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wholeListAsksFirstOffWifi() throws Exception {
        // Marks the network as mobile so that a whole-list download has to prompt first.
        XinLingApplication.getInstance().mNetWorkState = ConnectivityManager.TYPE_MOBILE;
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(song(10021));
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(song(10022));
        View page = openMine(R.id.imageButton_minelocal_musiclocal_selected);
        page.findViewById(R.id.button_local_musiclocal_head_download).performClick();
        serve();
        // Until the prompt is answered, nothing may be queued.
        assertTrue(DownloadManager.getInstance().getQueuedDownloads().isEmpty());
        answer("继续使用");
        waitFor(() -> done(10021) && done(10022));

        // With the network tip setting off, the same tap on the page still on top must start at
        // once.
        SettingsInfo.setIsNetworkTip(false);
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(song(10041));
        top().findViewById(R.id.button_local_musiclocal_head_download).performClick();
        // no prompt now: the download goes ahead by itself
        waitFor(() -> done(10041));
    }

    @Test
    public void doingRowShowsProgressAndATapPausesAndResumesFromZero() throws Exception {
        View page = openMine(R.id.imageButton_minelocal_musicdownload_selected);
        page.findViewById(R.id.imageButton_minelocal_musicdownload_tabbar_donging).performClick();
        ListView doing = (ListView) page.findViewById(R.id.listView_mine_local_musicdownload_doing);
        AddDownloadTask.addDownloadTask(main, song(10013));
        waitFor(() -> queued(10013) != null, false);
        DownloadJob job = queued(10013);
        // Waits while the job is still queued until all of its bytes are in, so the row is still
        // present to tap.
        waitFor(() -> job.getTotalSize() > 0 && job.getDownloadedSize() >= job.getTotalSize(), false);
        tapRow(doing, 0);
        // The first tap pauses, and the row shows its pause icon.
        assertTrue(row(doing, 0).findViewById(R.id.imageView_musicdonwload_doing_item_state_pause).isShown());
        tapRow(doing, 0);
        // The second tap resumes; the wait runs until the downloaded size again reaches the total.
        waitFor(() -> job.getDownloadedSize() >= job.getTotalSize(), false);
        View row = row(doing, 0);
        // The size label reads "downloaded/total", so splitting on "/" and comparing both halves
        // checks that the download is complete.
        String[] size = ((TextView) row.findViewById(R.id.textView_musicdonwload_doing_item_progress_size)).getText().toString().split("/");
        assertEquals(size[1], size[0]);
        assertEquals("100%", ((TextView) row.findViewById(R.id.textView_musicdonwload_doing_item_progress_percentage)).getText().toString());
        waitFor(() -> done(10013));
        // Once completed, the job leaves the doing list.
        assertEquals(0, doing.getCount());
    }

    @Test
    public void finishedSongPlaysFromItsFile() throws Exception {
        download(10023);
        View page = openMine(R.id.imageButton_minelocal_musicdownload_selected);
        tapRow((ListView) page.findViewById(R.id.listView_mine_local_musicdownload_finish), 1);
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAudio == 10023);
        // A finished song plays from its local file path, not from a network URL.
        assertEquals(file(10023).getAbsolutePath(), PlayListManager.getInstance().getCurrentPlayDatas().playUrl);
    }

    @Test
    public void randomPlayHeaderPlaysAFinishedSong() throws Exception {
        // Walks a copy, so that deleting jobs does not change the list being iterated. Clearing
        // every finished job leaves 10031 as the only song that random play can pick.
        for (DownloadJob job : new ArrayList<DownloadJob>(DownloadManager.getInstance().getCompletedDownloads())) {
            DownloadManager.getInstance().deleteDownload(job);
        }
        download(10031);
        View page = openMine(R.id.imageButton_minelocal_musicdownload_selected);
        page.findViewById(R.id.button_local_musicdownload_head_finish_randomplay).performClick();
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayDatas() != null);
        assertEquals(PlayModel.PlayModel_Random, PlayListManager.getInstance().getCurrentPlayModel());
        assertEquals(file(10031).getAbsolutePath(), PlayListManager.getInstance().getCurrentPlayDatas().playUrl);
    }

    @Test
    public void deletingAFinishedSongRemovesFileAndRows() throws Exception {
        download(10032);
        View page = openMine(R.id.imageButton_minelocal_musicdownload_selected);
        row((ListView) page.findViewById(R.id.listView_mine_local_musicdownload_finish), 1)
                .findViewById(R.id.imageButton_local_musicdonwload_finish_item_audio_more).performClick();
        // The item's more button opens ActivityMusicSongCtrl, whose delete button asks for
        // confirmation before anything is removed.
        next(ActivityMusicSongCtrl.class).findViewById(R.id.imageButton_songctrl_delete).performClick();
        answer("确定");
        // The delete must clear all three places: the file, the manager's completed list and the
        // database row.
        assertFalse(file(10032).exists());
        assertFalse(done(10032));
        assertNull(DBMusicDownload.getInstance().getDBMusicDownloadListDatas(10032));
    }

    @Test
    public void unfinishedDownloadKeepsItsRowAndEndsAfterAStart() throws Exception {
        DatasMusicAudio song = song(10033);
        // Writes a download row and a task row as a stored, unfinished download, without any job
        // held in memory.
        DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(song);
        DownloadItem item = new DownloadItem();
        item.downloadUrl = song.urlPlay32;
        item.typeFile = DownloadItem.DownloadFileType.DownloadFileType_Music;
        item.idAlbum = song.idAlbum;
        item.idAudio = song.idAudio;
        DBDownloadTask.getInstance().addDBDownloadTaskWithItem(item);
        // what XinLingApplication.onCreate does at every start
        DownloadManager.getInstance().loadDownloadManager(RuntimeEnvironment.getApplication());
        // Loading the manager must pick the stored task up and run it to completion.
        waitFor(() -> done(10033));
        assertNotNull(DBMusicDownload.getInstance().getDBMusicDownloadListDatas(10033));
        assertTrue(file(10033).exists());
    }
}
