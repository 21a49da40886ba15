/*
 * Drives the running app's Mine tab through MineTab and checks four things: the user bar and list
 * counters, adding, renaming and deleting song-list folders through dialogs and the folder edit
 * activity, restoring song lists from the server by pull-to-refresh, and SongListManager keeping a
 * listener registered only once. Each test sets the login state with MineTab.logIn or logOut, then
 * builds its own MineTab. The close method tears that activity down after the test. Tests clear
 * the tables whose sizes they assert, and they use openids made unique with System.nanoTime, so
 * earlier data does not change the expected counts.
 */
package com.calnotix.xinling.fragment.mine;

import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.mine.songlist.edit.ActivitySongListFolderEdit;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.datas.download.DBMusicDownload;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicSongListFolderInfos;
import com.calnotix.xinling.model.datas.play.DBMusicSongListAudios;
import com.calnotix.xinling.model.datas.play.DBMusicSongListFolders;
import com.calnotix.xinling.model.songlist.OnSongListSyncListener;
import com.calnotix.xinling.model.songlist.SongListManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.pull;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class FragmentMineRootTest {

    /**
     * Each test assigns it, and close destroys that activity after the test.
     */
    private MineTab tab;

    @After
    public void close() {
        // Runs pause, stop and destroy, so the next test starts with a new ActivityMain.
        tab.close();
    }

    @Test
    public void userBarAndCountersShowTheStoredUserAndLists() {
        // Clearing these tables first makes the counters exact: one played song, two liked songs
        // and one liked album.
        DBMusicLocalList.getInstance().removeAllListLocalList();
        DBMusicLikeList.getInstance().removeAllListLikeList();
        DBChannelLikeList.getInstance().removeAllListLikeList();
        // The nanoTime suffix makes the openid, and so the expected nickname, new on each run.
        String openid = "bar" + System.nanoTime();
        MineTab.logIn(openid);
        // The rows below are written after the activity is up, and the counters are read only
        // after the pause and resume at the end.
        tab = new MineTab();
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(MineTab.song(10011));
        DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(MineTab.song(10011));
        DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(MineTab.song(10012));
        DatasChannelAlbum album = new DatasChannelAlbum();
        album.idAlbum = 12001;
        DBChannelLikeList.getInstance().addDBChannelLikeListForAlbumDatas(album);
        // Each download table is emptied just before its single row is added, so both download
        // counters read exactly one.
        DBMusicDownload.getInstance().removeAllListLocalList();
        DBMusicDownload.getInstance().addDBMusicDownloadListForAudioDatas(MineTab.song(10013));
        DBChannelDownload.getInstance().removeAllDBChannelDownload();
        DatasChannelAudio audio = new DatasChannelAudio();
        audio.idAlbum = 12001;
        audio.idAudio = 12001001;
        DBChannelDownload.getInstance().addDBChannelDownloadListForAudioDatas(audio);

        // This pause and resume sits between the database writes and the reads of the counters.
        tab.controller.pause().resume();
        // logIn stored the nickname as 用户 followed by the openid, so the bar must show exactly
        // that.
        assertEquals("用户" + openid, text(R.id.textView_mine_user_username));
        // Song counters end in 首 and album counters end in 辑, so song 10011 played once reads 1首.
        assertEquals("1首", text(R.id.textView_minelocal_musiclocal_count));
        assertEquals("2首", text(R.id.textView_minelocal_musiclike_count));
        assertEquals("1辑", text(R.id.textView_minelocal_channellike_count));
        assertEquals("1首", text(R.id.textView_minelocal_musicdownload_count));
        assertEquals("1辑", text(R.id.textView_minelocal_channeldownload_count));
    }

    @Test
    public void foldersAreAddedRenamedAndDeletedOnlyWhenLoggedIn() {
        // The test starts logged out, so the add button must show the login prompt instead of the
        // name input.
        MineTab.logOut();
        tab = new MineTab();
        tab.click(R.id.imageButton_minesonglist_add);
        assertEquals("您当前未登录，请先登录用户！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView_dialogcallback_content)).getText().toString());
        // Passing null presses the prompt's first button to close it before logging in.
        MineTab.answerDialog(null);

        MineTab.logIn("folders" + System.nanoTime());
        tab.click(R.id.imageButton_minesonglist_add);
        // A name that starts with a space is refused: the input dialog stays showing and is
        // dismissed by hand.
        MineTab.answerDialog(" 空格");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tab.click(R.id.imageButton_minesonglist_add);
        MineTab.answerDialog("跑步");
        tab.click(R.id.imageButton_minesonglist_add);
        MineTab.answerDialog("睡前");
        // Both added folders must be in the adapter and also laid out as child rows of the list.
        ListView folders = (ListView) tab.top().getView().findViewById(R.id.listView_mine_songlist);
        assertEquals(2, folders.getCount());
        assertEquals(2, folders.getChildCount());

        // Robolectric only records the activity that the edit button starts, so the test builds it
        // from the captured intent.
        tab.click(R.id.imageButton_minesonglist_edit);
        ActivitySongListFolderEdit edit = Robolectric.buildActivity(ActivitySongListFolderEdit.class,
                MineTab.started(ActivitySongListFolderEdit.class)).setup().get();
        ListView editList = (ListView) edit.findViewById(R.id.listView_songlist_folder_edit);
        // Selects the first folder, so the rename below applies to it.
        editList.performItemClick(null, 0, 0);
        // a name another folder has is refused
        String other = ((DatasMusicSongListFolderInfos) editList.getItemAtPosition(1)).folderName;
        edit.findViewById(R.id.button_songlist_folder_edit_rename).performClick();
        MineTab.answerDialog(other);
        // The rename to the second folder's name leaves the first folder's name unchanged.
        assertNotEquals(other, ((DatasMusicSongListFolderInfos) editList.getItemAtPosition(0)).folderName);
        edit.findViewById(R.id.button_songlist_folder_edit_rename).performClick();
        MineTab.answerDialog("晨跑");
        assertEquals("晨跑", ((DatasMusicSongListFolderInfos) editList.getItemAtPosition(0)).folderName);
        // Selects the second folder for deletion. The asserts after it show that only 晨跑 is left.
        editList.performItemClick(null, 1, 1);
        edit.findViewById(R.id.button_songlist_folder_edit_delete).performClick();
        MineTab.answerDialog(null);
        assertEquals(1, editList.getCount());
        // The Mine tab's list, looked up before the edit activity opened, must also show the
        // deletion.
        assertEquals(1, folders.getCount());
        assertEquals("晨跑", ((DatasMusicSongListFolderInfos) folders.getItemAtPosition(0)).folderName);
    }

    /** The lists kept on the server come back on a pull; a deleted last folder stays deleted there. */
    @Test
    public void pullToRefreshDownloadsTheListsFromTheServer() {
        MineTab.logIn("pull" + System.nanoTime());
        tab = new MineTab();
        // Uploads records the upload result. The test waits for a successful upload before
        // clearing the local tables, so the server holds the folder and its song.
        Uploads uploads = new Uploads();
        SongListManager.getInstance().addOnSongListSyncListener(uploads);
        SongListManager.getInstance().addNewSongListFolder("通勤");
        SongListManager.getInstance().addSongListAudio("通勤", MineTab.song(10011));
        waitFor("uploaded", () -> uploads.done);
        // With the local folder and audio tables empty, the server is the only source, so the pull
        // must restore both.
        DBMusicSongListFolders.getInstance().removeAllDBMusicSongListFolders();
        DBMusicSongListAudios.getInstance().removeAllDBMusicSongListAudios();

        PullToRefreshScrollView scroll = (PullToRefreshScrollView) tab.top().getView().findViewById(R.id.pullrefresh_scrollview_main_music_content);
        ListView folders = (ListView) tab.top().getView().findViewById(R.id.listView_mine_songlist);
        pull(scroll, true);
        // Waits until the restored folder is listed and the refresh has ended.
        waitFor("downloaded", () -> folders.getCount() == 1 && !scroll.isRefreshing());
        assertEquals(1, DBMusicSongListAudios.getInstance().getCount("通勤"));

        // Reset so the next wait needs a new successful upload, the one for the deletion.
        uploads.done = false;
        SongListManager.getInstance().removeSongListFolder("通勤");
        // The local deletion is shown once the looper is idle, before any upload finishes.
        idle();
        assertEquals(0, folders.getCount());
        waitFor("uploaded", () -> uploads.done);
        pull(scroll, true);
        waitFor("refreshed", () -> !scroll.isRefreshing());
        assertEquals(0, folders.getCount());

        // With no user logged in, the test checks only that the refresh ends.
        MineTab.logOut();
        pull(scroll, true);
        waitFor("stopped without a user", () -> !scroll.isRefreshing());
        // SongListManager is a shared singleton, so the listener is removed to keep it from
        // counting in later tests.
        SongListManager.getInstance().removeOnSongListSyncListener(uploads);
    }

    @Test
    public void aListenerAddedTwiceIsToldOnce() {
        MineTab.logIn("once" + System.nanoTime());
        tab = new MineTab();
        Uploads uploads = new Uploads();
        SongListManager.getInstance().addOnSongListSyncListener(uploads);
        // The same object is registered a second time, which must not add a second entry.
        SongListManager.getInstance().addOnSongListSyncListener(uploads);
        SongListManager.getInstance().addNewSongListFolder("一次");
        idle();
        SongListManager.getInstance().removeOnSongListSyncListener(uploads);
        // Adding one folder sends one update, so a count of 2 would mean the listener was kept
        // twice.
        assertEquals(1, uploads.updates);
    }

    /** Counts the local changes told and notes when an upload of the song lists has succeeded. */
    static class Uploads implements OnSongListSyncListener {
        /**
         * Counts every updateSongList call, whether it succeeded or not.
         */
        int updates;
        boolean done;

        @Override
        public void updateSongList(boolean success) {
            updates++;
        }

        @Override
        public void syncToServerSongList(boolean success) {
            // The OR keeps done true after any successful upload, even if a later one fails. Tests
            // set it back to false by hand.
            done |= success;
        }
    }

    /**
     * Looks the id up in the top Mine page. It fails with a NullPointerException if that page has
     * no such view.
     */
    private String text(int id) {
        return ((TextView) tab.top().getView().findViewById(id)).getText().toString();
    }
}
