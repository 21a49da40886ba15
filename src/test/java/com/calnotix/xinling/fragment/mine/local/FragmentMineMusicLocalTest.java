/*
 * Runs the same steps on the played list and the liked list. Each test fills its table with two
 * catalog songs, opens the page, taps a song and waits for it to play, switches to random play,
 * queues both songs for download, then opens the edit activity and deletes one song.
 * DBMusicDownload is cleared before each test, so the expected count of 2 comes only from that
 * test's download. The helpers take view ids, so one set of steps serves both pages.
 */
package com.calnotix.xinling.fragment.mine.local;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.mine.local.ActivityMusicLikeEdit;
import com.calnotix.xinling.activity.mine.local.ActivityMusicLocalEdit;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicLikeAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicLocalAudio;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The played ("local") and liked song lists of the Mine tab. */
@RunWith(HostRunner.class)
public class FragmentMineMusicLocalTest {

    /**
     * Built in start before each test and destroyed in close after it.
     */
    private MineTab tab;

    @Before
    public void start() {
        DBMusicDownload.getInstance().removeAllListLocalList();
        tab = new MineTab();
    }

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void playedSongsPlayRandomlyDownloadAndAreMultiDeleted() {
        DBMusicLocalList.getInstance().removeAllListLocalList();
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(MineTab.song(10011));
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(MineTab.song(10012));
        ListView list = open(R.id.imageButton_minelocal_musiclocal_selected, R.id.listView_mine_local_musiclocal);
        // With two songs the list reports 3 items, so position 0 is a header row and position 2 is
        // the second song row.
        long tapped = ((DatasMusicLocalAudio) list.getItemAtPosition(2)).datasMusicAudio.idAudio;
        playRandomlyAndDownload(list, tapped, R.id.button_local_musiclocal_head_randomplay, R.id.button_local_musiclocal_head_download);
        deleteFirst(ActivityMusicLocalEdit.class, R.id.button_local_musiclocal_head_more,
                R.id.listView_local_musiclocal_edit, R.id.button_local_musiclocal_edit_delete);
        // Deleting one of the two songs leaves one row in the table.
        assertEquals(1, DBMusicLocalList.getInstance().getCount());
    }

    @Test
    public void likedSongsPlayRandomlyDownloadAndAreMultiDeleted() {
        DBMusicLikeList.getInstance().removeAllListLikeList();
        DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(MineTab.song(10011));
        DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(MineTab.song(10012));
        ListView list = open(R.id.imageButton_minelocal_musiclike_selected, R.id.listView_mine_local_musiclike);
        long tapped = ((DatasMusicLikeAudio) list.getItemAtPosition(2)).datasMusicAudio.idAudio;
        playRandomlyAndDownload(list, tapped, R.id.button_local_musiclike_head_randomplay, R.id.button_local_musiclike_head_download);
        deleteFirst(ActivityMusicLikeEdit.class, R.id.button_local_musiclike_head_more,
                R.id.listView_local_musiclike_edit, R.id.button_local_musiclike_edit_delete);
        assertEquals(1, DBMusicLikeList.getInstance().getCount());
    }

    private ListView open(int button, int listId) {
        tab.click(button);
        ListView list = (ListView) tab.top().getView().findViewById(listId);
        // Two songs plus one header row give a count of 3.
        assertEquals(3, list.getCount());
        return list;
    }

    private void playRandomlyAndDownload(ListView list, long tapped, int random, int download) {
        // Tapping a song starts ActivityMusicPlayer. started takes that intent off the queue
        // before the test waits for playback.
        list.performItemClick(null, 2, 2);
        MineTab.started(ActivityMusicPlayer.class);
        // Checks for null first, because nothing may be playing yet.
        waitFor("playing", () -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAudio == tapped);
        tab.click(random);
        assertEquals(PlayModel.PlayModel_Random, PlayListManager.getInstance().getCurrentPlayModel());
        tab.click(download);
        // Confirms the download prompt with its first button.
        MineTab.answerDialog(null);
        // The count of 2 shows that both songs of the page were queued, not only the tapped one.
        waitFor("both queued", () -> DBMusicDownload.getInstance().getCount() == 2);
    }

    private void deleteFirst(Class<? extends Activity> editClass, int more, int editListId, int delete) {
        tab.click(more);
        Activity edit = Robolectric.buildActivity(editClass, MineTab.started(editClass)).setup().get();
        ListView editList = (ListView) edit.findViewById(editListId);
        // Selects the first row, so the delete and its confirmation below remove only that song.
        editList.performItemClick(null, 0, 0);
        edit.findViewById(delete).performClick();
        MineTab.answerDialog(null);
        // The edit list goes from two songs to one.
        assertEquals(1, editList.getCount());
        // the deleted songs are no longer selected, so delete asks nothing
        Dialog asked = ShadowDialog.getLatestDialog();
        edit.findViewById(delete).performClick();
        assertSame(asked, ShadowDialog.getLatestDialog());
    }
}
