/*
 * Tests the action sheet that a song row's more button opens. sheet() builds the sheet with the
 * song as a serialized extra and one true boolean extra per row that the list offers. Each test
 * checks which rows show, what each button does and whether the sheet finishes. The like and
 * delete actions are checked against the like and local list databases. The confirmation and login
 * dialogs are read through ShadowDialog.
 */
package com.calnotix.xinling.activity.music;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.share.ActivityMusicShare;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DBMusicLocalList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.selvanix.sdk.entities.OnlineSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ActivityMusicSongCtrlTest {

    private ActivityMain main;
    /**
     * Song 10021 at quality L, the subject of every sheet built here.
     */
    private DatasMusicAudio song;

    @Before
    public void openTheApp() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        song = new DatasMusicAudio(XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(10021, OnlineSong.Quality.L));
    }

    /** The sheet as a song row's "more" button opens it, with the rows that list offers. */
    private ActivityMusicSongCtrl sheet(String... rows) {
        Intent intent = new Intent(main, ActivityMusicSongCtrl.class).putExtra("DatasMusicAudio", song);
        for (String row : rows) {
            // Each row name becomes a true boolean extra, and a row whose name is left out is
            // hidden, as the delete and download rows show.
            intent.putExtra(row, true);
        }
        return Robolectric.buildActivity(ActivityMusicSongCtrl.class, intent).setup().get();
    }

    @Test
    public void rowsFollowTheListAndLikeShareAndCancelCloseTheSheet() {
        ActivityMusicSongCtrl sheet = sheet("CtrlItem_Download", "CtrlItem_Like", "CtrlItem_SongListDownload", "CtrlItem_Share");
        // With no delete extra the delete row is gone, and with the download extra the add-to-list
        // label also offers downloading.
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_songctrl_delete).getVisibility());
        assertEquals("添加到歌单并下载", ((TextView) sheet.findViewById(R.id.textView_songctrl_addlistdownload)).getText().toString());
        // Liking adds the song to the like list and closes the sheet at once.
        sheet.findViewById(R.id.imageButton_songctrl_like).performClick();
        assertTrue(sheet.isFinishing());
        assertNotNull(DBMusicLikeList.getInstance().getDBMusicLikeListDatas(song.idAudio));

        sheet = sheet("CtrlItem_SongListDownload", "CtrlItem_Share");
        // Without CtrlItem_Download the download row is hidden and the label offers only adding to
        // a list.
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_songctrl_download).getVisibility());
        assertEquals("添加到歌单", ((TextView) sheet.findViewById(R.id.textView_songctrl_addlistdownload)).getText().toString());
        sheet.findViewById(R.id.imageButton_songctrl_addlistdownload).performClick();
        assertTrue(sheet.isFinishing());
        // With nobody logged in, adding to a list closes the sheet and raises the login prompt
        // over main, whose context the dialog wraps.
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(main, ((ContextWrapper) login.getContext()).getBaseContext());
        assertEquals("您当前未登录，请先登录用户！", ((TextView) login.findViewById(R.id.imageView_dialogcallback_content)).getText().toString());

        sheet = sheet("CtrlItem_Share");
        sheet.findViewById(R.id.imageButton_songctrl_share).performClick();
        Intent share = shadowOf(sheet).getNextStartedActivity();
        assertEquals(ActivityMusicShare.class.getName(), share.getComponent().getClassName());
        assertEquals(song.idAudio, ((DatasMusicAudio) share.getSerializableExtra("DatasMusicAudio")).idAudio);

        // With no extras at all, a tap on the background still closes the sheet.
        sheet = sheet();
        sheet.findViewById(R.id.imageViewBackground).performClick();
        assertTrue(sheet.isFinishing());
    }

    @Test
    public void deletingFromThePlayedAndLikedListsAsksFirst() {
        // The song is put in both lists first, so each delete can be seen removing it from one
        // list only.
        DBMusicLocalList.getInstance().addDBMusicLocalListForAudioDatas(song);
        DBMusicLikeList.getInstance().addDBMusicLikeListForAudioDatas(song);
        ActivityMusicSongCtrl sheet = sheet("CtrlItem_Delete_Local");
        sheet.findViewById(R.id.imageButton_songctrl_delete).performClick();
        // The second dialog button cancels: the sheet stays open and the song stays in the played
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogcallback_2).performClick();
        assertFalse(sheet.isFinishing());
        assertNotNull(DBMusicLocalList.getInstance().getDBMusicLocalListDatas(song.idAudio));
        sheet.findViewById(R.id.imageButton_songctrl_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation names the song being deleted.
        assertTrue(((TextView) ask.findViewById(R.id.imageView_dialogcallback_content)).getText().toString().contains(song.nameSong));
        // The first button confirms: the sheet closes and the song leaves the played list while
        // staying liked.
        ask.findViewById(R.id.button_dialogcallback_1).performClick();
        assertTrue(sheet.isFinishing());
        assertNull(DBMusicLocalList.getInstance().getDBMusicLocalListDatas(song.idAudio));
        assertNotNull(DBMusicLikeList.getInstance().getDBMusicLikeListDatas(song.idAudio));

        // The like list's sheet deletes from the like list after the same confirmation.
        sheet = sheet("CtrlItem_Delete_Like");
        sheet.findViewById(R.id.imageButton_songctrl_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogcallback_1).performClick();
        assertNull(DBMusicLikeList.getInstance().getDBMusicLikeListDatas(song.idAudio));
    }
}
