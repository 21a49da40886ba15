/*
 * Covers a user folder's song page and the song sheet that adds a song to a folder. Before each
 * test a new user is logged in and one folder with a unique name is created through
 * SongListManager, so it is the only folder and sits at position 0 in both the Mine list and the
 * add-song list. The first test plays, shuffles and downloads the folder, then removes one song
 * through the edit activity and another through the song sheet. The second adds a played song from
 * its sheet and expects a download handed to the service, then adds an already downloaded song,
 * which must open no dialog.
 */
package com.calnotix.xinling.fragment.mine.songlist;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.mine.songlist.ActivitySongListAddSong;
import com.calnotix.xinling.activity.mine.songlist.audios.ActivitySongListAudiosEdit;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.songlist.SongListManager;
import com.calnotix.xinling.udisk.UDisk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FragmentMineSongListAudiosTest {

    private MineTab tab;
    /**
     * Unique per test through nanoTime, so this folder never matches one left over from an earlier
     * run.
     */
    private String folder;

    @Before
    public void logIn() {
        MineTab.logIn("page" + System.nanoTime());
        folder = "歌单" + System.nanoTime();
        tab = new MineTab();
        // Created after the tab is built, through the same manager the tests later read from.
        SongListManager.getInstance().addNewSongListFolder(folder);
    }

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void aFolderPlaysRandomlyDownloadsAndLosesSongsByEditAndBySheet() {
        for (long id : new long[] {10011, 10012, 10013}) {
            SongListManager.getInstance().addSongListAudio(folder, MineTab.song(id));
        }
        DBMusicDownload.getInstance().removeAllListLocalList();
        // Running idle lets the Mine list pick up the three added songs before the folder is
        // opened.
        idle();
        ListView folders = (ListView) tab.top().getView().findViewById(R.id.listView_mine_songlist);
        folders.performItemClick(null, 0, 0);
        idle();
        ListView songs = (ListView) tab.top().getView().findViewById(R.id.listView_mine_songlist_audios);
        // Three songs plus one header row give 4.
        assertEquals(4, songs.getCount());

        // Position 0 is the header, so position 2 is the second song.
        DatasMusicSongListAudio second = (DatasMusicSongListAudio) songs.getItemAtPosition(2);
        songs.performItemClick(null, 2, 2);
        MineTab.started(ActivityMusicPlayer.class);
        waitFor("playing", () -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAudio == second.datasMusicAudio.idAudio);
        tab.click(R.id.button_songlist_audios_head_randomplay);
        assertEquals(PlayModel.PlayModel_Random, PlayListManager.getInstance().getCurrentPlayModel());

        tab.click(R.id.button_songlist_audios_head_download);
        MineTab.answerDialog(null);
        // The download table was emptied above, so a count of 3 means every song in the folder was
        // queued.
        waitFor("all queued", () -> DBMusicDownload.getInstance().getCount() == 3);

        tab.click(R.id.button_songlist_audios_head_more);
        ActivitySongListAudiosEdit edit = Robolectric.buildActivity(ActivitySongListAudiosEdit.class, MineTab.started(ActivitySongListAudiosEdit.class)).setup().get();
        // The audio edit activity reuses the played-list edit view ids.
        ListView editList = (ListView) edit.findViewById(R.id.listView_local_musiclocal_edit);
        editList.performItemClick(null, 0, 0);
        edit.findViewById(R.id.button_local_musiclocal_edit_delete).performClick();
        MineTab.answerDialog(null);
        // The edit list drops from 3 to 2 songs, and the folder page from 4 to 3 rows, header
        // included.
        assertEquals(2, editList.getCount());
        assertEquals(3, songs.getCount());

        // Child 1 is the first song row laid out after the header, so its more button opens that
        // song's sheet.
        songs.getChildAt(1).findViewById(R.id.imageButton_songlist_audios_item_audio_more).performClick();
        ActivityMusicSongCtrl sheet = Robolectric.buildActivity(ActivityMusicSongCtrl.class, MineTab.started(ActivityMusicSongCtrl.class)).setup().get();
        sheet.findViewById(R.id.imageButton_songctrl_delete).performClick();
        MineTab.answerDialog(null);
        // Deleting from the sheet finishes the sheet, and the page and the table each lose one
        // more song.
        assertTrue(sheet.isFinishing());
        assertEquals(2, songs.getCount());
        // One song is left in the table, shown on the page as a header plus one row.
        assertEquals(1, DBMusicSongListAudios.getInstance().getCount(folder));
    }

    /** A played song's sheet adds it to a folder chosen on ActivitySongListAddSong, and downloads it unless it is downloaded. */
    @Test
    public void theSongSheetAddsASongToAFolderAndDownloadsIt() throws Exception {
        // Gives the played list one song, so child 1 of its page is that song's row.
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(MineTab.song(10012));
        tab.click(R.id.imageButton_minelocal_musiclocal_selected);
        ListView played = (ListView) tab.top().getView().findViewById(R.id.listView_mine_local_musiclocal);
        played.getChildAt(1).findViewById(R.id.imageButton_local_musiclocal_item_audio_more).performClick();
        ActivityMusicSongCtrl sheet = Robolectric.buildActivity(ActivityMusicSongCtrl.class, MineTab.started(ActivityMusicSongCtrl.class)).setup().get();
        // The add-to-list button starts ActivitySongListAddSong, which is built from its recorded
        // intent.
        sheet.findViewById(R.id.imageButton_songctrl_addlistdownload).performClick();
        ActivitySongListAddSong add = Robolectric.buildActivity(ActivitySongListAddSong.class, MineTab.started(ActivitySongListAddSong.class)).setup().get();
        ListView list = (ListView) add.findViewById(R.id.listView_songlist_addsong);
        // This test's user owns only the folder made in logIn, so it is the first row.
        assertEquals(folder, ((DatasMusicSongListFolderInfos) list.getItemAtPosition(0)).folderName);
        list.performItemClick(null, 0, 0);
        // Choosing a folder finishes the activity and writes the song to the folder at once.
        assertTrue(add.isFinishing());
        assertEquals(1, DBMusicSongListAudios.getInstance().getCount(folder, 10012));
        // A download prompt follows the add, and its first button confirms it.
        MineTab.answerDialog(null);
        // The download goes to a service as an add_to_download intent carrying a DownloadItem.
        // Each poll takes one started service off the queue until the one for song 10012 appears.
        waitFor("download handed to the service", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            return next != null && "add_to_download".equals(next.getAction())
                    && ((DownloadItem) next.getSerializableExtra("download_item")).idAudio == 10012;
        });

        // UDisk.download gives song 10013 in its downloaded state, so adding it must not offer a
        // download.
        DatasMusicAudio downloaded = UDisk.download(tab.main, 10013);
        Dialog before = ShadowDialog.getLatestDialog();
        // Builds the intent with the song extra directly, in place of going through the sheet.
        add = Robolectric.buildActivity(ActivitySongListAddSong.class, new Intent(tab.main, ActivitySongListAddSong.class)
                .putExtra(ActivitySongListAddSong.Extras_Key_DatasMusicAudio, downloaded)).setup().get();
        ((ListView) add.findViewById(R.id.listView_songlist_addsong)).performItemClick(null, 0, 0);
        idle();
        assertEquals(1, DBMusicSongListAudios.getInstance().getCount(folder, 10013));
        // The latest dialog is still the one from before the add, so no download prompt or loading
        // dialog was opened.
        assertSame("nothing asked or loaded", before, ShadowDialog.getLatestDialog());
    }
}
