/*
 * Plays an album's songs through the player service the app starts, and checks how playback reacts
 * to the end of a song, the play mode, phone calls, unplugged headphones, audio focus and a
 * restart. Before each test the main activity is set up and the songs of album 1001 from the XiaMi
 * SDK become the list to queue; after each test a started service is destroyed. The tests act
 * through PlayerPageCtrl and PlayerManager and read the results from the service's player and
 * PlayListManager, polling with PlayerHost.waitFor while the main looper runs.
 */
package com.calnotix.xinling.model.player;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.selvanix.sdk.entities.OnlineSong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static com.calnotix.xinling.model.player.PlayerHost.startService;
import static com.calnotix.xinling.model.player.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class XinLingPlayerServerTest {

    private ActivityMain main;
    private XinLingPlayerServer service;
    private final ArrayList<DatasMusicAudio> audios = new ArrayList<>();

    @Before
    public void openTheApp() {
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The album is fetched synchronously, so audios is full before any test queues it.
        for (OnlineSong song : XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(1001).getSongs()) {
            audios.add(new DatasMusicAudio(song));
        }
    }

    @After
    public void stopTheService() {
        // Tests that fail before startService leave service null, so nothing is destroyed then.
        if (service != null) {
            service.onDestroy();
        }
    }

    @Test
    public void theEndOfASongPlaysTheNextByThePlayMode() throws Exception {
        service = startService();
        PlayerPageCtrl.playNewAudio(audios.get(0), audios);
        // A duration of 24000 ms marks the first song as loaded; idling 24100 ms of looper time
        // then runs past its end.
        waitFor(() -> service.getmPlayer().getDuration() == 24000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(24100));
        // The second song lasts 27000 ms, so that duration while playing shows the queue has moved
        // to index 1.
        waitFor(() -> service.getmPlayer().getDuration() == 27000 && service.getmPlayer().isPlaying());
        assertEquals(1, PlayListManager.getInstance().getCurrentPlayIndex());

        // In per-song mode the end of the song restarts it: the index stays 1 and the position
        // falls below one second.
        PlayListManager.getInstance().setCurrentPlayModel(PlayModel.PlayModel_PerSong);
        Thread.sleep(1100); // the service takes one completion a second (of real time)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(27100));
        waitFor(() -> service.getmPlayer().isPlaying() && service.getmPlayer().getCurrentPosition() < 1000);
        assertEquals(1, PlayListManager.getInstance().getCurrentPlayIndex());
    }

    @Test
    public void aCallPausesAndItsEndResumesOnlyWhatTheCallPaused() throws Exception {
        service = startService();
        PlayerPageCtrl.playNewAudio(audios.get(0), audios);
        waitFor(() -> service.getmPlayer().isPlaying());
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and then off-hook is a call being answered, which must pause the player.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        waitFor(() -> !service.getmPlayer().isPlaying());
        // The call paused the music, so going idle must resume it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        waitFor(() -> service.getmPlayer().isPlaying());

        // Here the user pauses first, so a call that rings and ends must leave playback paused.
        PlayerManager.getInstance().playOrPause();
        waitFor(() -> !service.getmPlayer().isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // Idling runs any resume still queued on the main looper, so a wrong resume would show in
        // the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getmPlayer().isPlaying());
    }

    @Test
    public void headphonesOutPauseAndRegainedFocusResumesWhereItWas() throws Exception {
        service = startService();
        PlayerPageCtrl.playNewAudio(audios.get(0), audios);
        waitFor(() -> service.getmPlayer().isPlaying());
        // Android sends this broadcast when audio is about to move from headphones to the speaker;
        // it must pause the player.
        service.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        waitFor(() -> !service.getmPlayer().isPlaying());

        PlayerManager.getInstance().playOrPause();
        waitFor(() -> service.getmPlayer().isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The listener from the last focus request is called directly, in place of the system
        // taking and giving back focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) service.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> !service.getmPlayer().isPlaying());
        int position = service.getmPlayer().getCurrentPosition();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitFor(() -> service.getmPlayer().isPlaying());
        // Regaining focus must resume at the position where the focus loss paused, within 500 ms.
        assertEquals(position, service.getmPlayer().getCurrentPosition(), 500);

        // what the user paused stays paused when the focus comes back
        PlayerManager.getInstance().playOrPause();
        waitFor(() -> !service.getmPlayer().isPlaying());
        // A transient loss followed by a gain must not resume a pause the user made.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.getmPlayer().isPlaying());
    }

    @Test
    public void theLastQueueResumesAfterARestart() throws Exception {
        // the last run queued the second song; this run's service has handed nothing to its player yet
        PlayerPageCtrl.playNewAudio(audios.get(1), audios);
        // The queue must record index 1 before the service exists, so the service later finds the
        // song in the kept queue.
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayIndex() == 1);
        service = startService();

        PlayerPageCtrl.openCurrentPlayerPage(main);
        // The player page is built from the intent the main activity started, since Robolectric
        // does not open it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityMusicPlayer player = Robolectric.buildActivity(ActivityMusicPlayer.class, intent).setup().get();
        // The title shown is the second song's name, taken from the kept queue.
        assertEquals(audios.get(1).nameSong, ((TextView) player.findViewById(R.id.textViewTitle)).getText().toString());
        player.findViewById(R.id.imageButtonPlay).performClick();
        // Pressing play must start the 27000 ms second song in the service.
        waitFor(() -> service.getmPlayer().isPlaying() && service.getmPlayer().getDuration() == 27000);
    }
}
