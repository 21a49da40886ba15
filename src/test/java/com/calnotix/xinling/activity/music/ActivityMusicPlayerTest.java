/*
 * Exercises the music player screen against a running player service. setUp fetches an album's
 * songs through the XiaMi SDK, wraps them as audios, plays the first through PlayerPageCtrl, and
 * builds the player activity from the intent ActivityMain started. Tests read the screen's labels
 * and seek bar, and use ReflectionHelpers to read the lyric view's private fields: rows, current
 * row and loading tip. Tests also wait on the service's player. The service is created in setUp
 * and destroyed after each test. audios is the queue handed to the play list, and one test adds a
 * song to it.
 */
package com.calnotix.xinling.activity.music;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.share.ActivityMusicShare;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.music.DBMusicLikeList;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayModel;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.player.XinLingPlayerServer;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.view.lrc.LrcRow;
import com.calnotix.xinling.view.lrc.LrcView;
import com.selvanix.sdk.entities.OnlineSong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.calnotix.xinling.model.player.PlayerHost.startService;
import static com.calnotix.xinling.model.player.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ActivityMusicPlayerTest {

    private XinLingPlayerServer service;
    private ActivityMain main;
    /**
     * Kept beside player so a test can move the activity through pause, stop, restart and resume.
     */
    private ActivityController<ActivityMusicPlayer> playerController;
    private ActivityMusicPlayer player;
    private List<OnlineSong> songs;
    /**
     * The queue passed to PlayerPageCtrl; its indexes match songs, so songs.get(i) names
     * audios.get(i).
     */
    private final ArrayList<DatasMusicAudio> audios = new ArrayList<>();

    /** Plays the first song of an album's list the way the Mine lists do, and opens the player. */
    @Before
    public void playFirstSongOfAList() throws Exception {
        service = startService();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Album 1001 supplies the queue; its first song has the six lyric rows that setUp waits
        // for.
        songs = XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(1001).getSongs();
        for (OnlineSong song : songs) {
            audios.add(new DatasMusicAudio(song));
        }
        // The page is opened before the song is queued, and the player is then built from the
        // intent main started, as the app itself would open it.
        PlayerPageCtrl.openPlayerPage(main, PlayerType.PlayerType_Music);
        PlayerPageCtrl.playNewAudio(audios.get(0), audios);
        Intent intent = shadowOf(main).getNextStartedActivity();
        playerController = Robolectric.buildActivity(ActivityMusicPlayer.class, intent).setup();
        player = playerController.get();
        // Waiting for playback, the title and all six parsed lyric rows together keeps every test
        // from starting before the lyrics are loaded.
        waitFor(() -> service.getmPlayer().isPlaying() && text(R.id.textViewTitle).equals(songs.get(0).getSongName())
                && rows().size() == 6);
    }

    @After
    public void stopTheService() {
        service.onDestroy();
    }

    @Test
    public void playingSongShowsProgressDurationAndSyncedLyrics() throws Exception {
        // Advancing the main looper by nine seconds moves the playback clock, so the progress
        // label soon reads 00:09.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        waitFor(() -> text(R.id.textViewCtrlProgress).equals("00:09"));
        assertEquals("00:24", text(R.id.textViewCtrlDuration));
        // The seek bar holds the position as a percentage of the 24-second duration: 9000 of 24000
        // ms is 37.5, kept as 37.
        assertEquals(37, ((SeekBar) player.findViewById(R.id.seekBarPlayProgress)).getProgress());
        // At nine seconds the highlighted lyric row is the one timed at 8500 ms.
        assertEquals(8500, currentRow().time);
    }

    @Test
    public void controlsPauseSkipByPlayModeCycleTheModeAndSeek() throws Exception {
        // Pausing must both stop the player and switch the button image to the play drawable.
        player.findViewById(R.id.imageButtonPlay).performClick();
        waitFor(() -> !service.getmPlayer().isPlaying()
                && shadowOf(((ImageButton) player.findViewById(R.id.imageButtonPlay)).getDrawable()).getCreatedFromResId() == R.drawable.button_player_play);
        player.findViewById(R.id.imageButtonPlay).performClick();
        waitFor(() -> service.getmPlayer().isPlaying());

        // Each click advances the mode one step and toasts its name; after four clicks the cycle
        // is back at list order, checked next.
        String[] toasts = {"循环播放", "单曲循环", "随机播放", "顺序播放"};
        for (String toast : toasts) {
            player.findViewById(R.id.imageButtonPlayModel).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        assertEquals(PlayModel.PlayModel_List, PlayListManager.getInstance().getCurrentPlayModel());
        // In list order, next plays the second song of the queue and previous returns to the
        // first, whose six lyric rows load again.
        player.findViewById(R.id.imageButtonNext).performClick();
        waitFor(() -> text(R.id.textViewTitle).equals(songs.get(1).getSongName()) && service.getmPlayer().isPlaying());
        player.findViewById(R.id.imageButtonPrevious).performClick();
        waitFor(() -> text(R.id.textViewTitle).equals(songs.get(0).getSongName()) && rows().size() == 6);

        waitFor(() -> text(R.id.textViewCtrlDuration).equals("00:24"));
        SeekBar bar = (SeekBar) player.findViewById(R.id.seekBarPlayProgress);
        bar.setProgress(50);
        // setProgress alone does not seek; onStopTrackingTouch turns 50 percent of the 24-second
        // song into a seek to 12000 ms, and the lyric row jumps to the one at 12 s.
        player.onStopTrackingTouch(bar);
        waitFor(() -> near(12000, service.getmPlayer().getCurrentPosition()) && currentRow().time == 12000);

        LrcView lrc = (LrcView) player.findViewById(R.id.lrcView_Player);
        // The test takes a lyric row as 32 dp high, so it scales by density; dragging up two rows
        // from y=300 and releasing seeks to the row two below, at 20 s.
        float rowHeight = 32 * player.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 300 - 2 * rowHeight, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300 - 2 * rowHeight, 0));
        // The player's clock may run past the seek point while the test waits, hence near.
        waitFor(() -> near(20000, service.getmPlayer().getCurrentPosition()));
    }

    @Test
    public void likeAndShareTheSong() throws Exception {
        long id = songs.get(0).getSongId();
        // The like button toggles: the first click stores the song in the like list, the second
        // removes it.
        player.findViewById(R.id.imageButtonPlayLike).performClick();
        assertTrue(DBMusicLikeList.getInstance().getDBMusicLikeListDatas(id) != null);
        player.findViewById(R.id.imageButtonPlayLike).performClick();
        assertNull(DBMusicLikeList.getInstance().getDBMusicLikeListDatas(id));

        player.findViewById(R.id.imageButtonPlayShare).performClick();
        // Sharing opens the share screen with the playing song as a serialized extra.
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(ActivityMusicShare.class.getName(), share.getComponent().getClassName());
        assertEquals(id, ((DatasMusicAudio) share.getSerializableExtra("DatasMusicAudio")).idAudio);
    }

    @Test
    public void playListShowsTheQueueAndATapPlaysThatSong() throws Exception {
        // The right-hand button opens the play list, built here from the intent the player
        // started.
        player.findViewById(R.id.imageButtonRight).performClick();
        ActivityMusicPlayList list = Robolectric.buildActivity(ActivityMusicPlayList.class,
                shadowOf(player).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.listView_playlist);
        assertEquals(songs.size(), rows.getAdapter().getCount());
        int skin = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
        // The playing row is tinted with the current skin's base color.
        assertEquals(skin, ((TextView) rows.getAdapter().getView(0, null, rows)).getCurrentTextColor());

        // the list covers the player, which shows the new song when it comes back
        playerController.pause().stop();
        // A click on position 2 plays the third song of the queue.
        rows.performItemClick(null, 2, 2);
        waitFor(() -> service.getmPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Restarting and resuming the player must show the song chosen while it was stopped.
        playerController.restart().resume();
        assertEquals(songs.get(2).getSongName(), text(R.id.textViewTitle));
        assertEquals(2, PlayListManager.getInstance().getCurrentPlayIndex());
        assertEquals(skin, ((TextView) rows.getAdapter().getView(2, null, rows)).getCurrentTextColor());
        // Once another song plays, the first row loses the skin color.
        assertFalse(skin == ((TextView) rows.getAdapter().getView(0, null, rows)).getCurrentTextColor());
    }

    /** The player's clock may move on a little while the test waits. */
    private static boolean near(int expected, int position) {
        // Accepts positions from expected up to 999 ms past it; for 12000 that is 12000 to 12999.
        return position >= expected && position < expected + 1000;
    }

    @Test
    public void aSongWithoutLyricsShowsItsNameInTheirPlace() throws Exception {
        // Song 10053 at quality L is added to the queue before it is played, so playNewAudio finds
        // it in the list it is given.
        DatasMusicAudio plain = new DatasMusicAudio(XiaMiManager.getInstance().getXiaMiSDK().findSongByIdSync(10053, OnlineSong.Quality.L));
        audios.add(plain);
        PlayerPageCtrl.playNewAudio(plain, audios);
        waitFor(() -> text(R.id.textViewTitle).equals(plain.nameSong) && service.getmPlayer().isPlaying());
        assertTrue(rows().isEmpty());
        // With no lyric rows, the lyric view's loading tip shows the song's name.
        assertEquals(plain.nameSong, ReflectionHelpers.getField(player.findViewById(R.id.lrcView_Player), "mLoadingTipText"));
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private List<LrcRow> rows() {
        return ReflectionHelpers.getField(player.findViewById(R.id.lrcView_Player), "mLrcRows");
    }

    private LrcRow currentRow() {
        // mCurrentRow is an index, resolved here against the lyric view's row list.
        int row = ReflectionHelpers.getField(player.findViewById(R.id.lrcView_Player), "mCurrentRow");
        return rows().get(row);
    }
}
