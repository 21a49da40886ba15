/*
 * Checks that recognising a known clip opens music search for the recognised name and that
 * playback runs again afterwards. A song is first played through the player of the
 * XinLingPlayerServer instance that SettingsTab started, and the test waits until it plays. The
 * button tap must then start ActivityMusicSearch with the name in the "SreachKey" extra and put
 * the tip back to its idle text.
 */
package com.calnotix.xinling.fragment.settings;

import android.content.Intent;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.activity.music.search.ActivityMusicSearch;
import com.calnotix.xinling.host.HostMicrophone;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.player.XinLingPlayerServer;
import com.calnotix.xinling.stubs.DoresoStandIn;
import com.selvanix.sdk.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;

import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(HostRunner.class)
public class RecognizeSongTest {

    @Test
    public void recognisesTheSongHeardSearchesItsNameAndResumesMusic() throws Exception {
        HostMicrophone.hear(DoresoStandIn.clip("纸飞机"));
        SettingsTab tab = new SettingsTab();
        // The player comes from the service instance started with the app, so its state reflects
        // what the app does.
        MusicPlayer player = tab.service(XinLingPlayerServer.class).getmPlayer();
        DatasMusicAudio song = new DatasMusicAudio();
        song.idAudio = 10011;
        PlayerPageCtrl.playNewAudio(song, new ArrayList<DatasMusicAudio>(Arrays.asList(song)));
        // Playback must be running before recognition starts so that the last wait can see it
        // running again.
        waitFor("music playing", player::isPlaying);

        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        // A one-element array lets the lambda keep the intent it takes from the queue, since each
        // read of nextStartedActivity removes that intent.
        Intent[] search = new Intent[1];
        waitFor("music search opened", () -> (search[0] = tab.nextStartedActivity()) != null);
        assertEquals(ActivityMusicSearch.class.getName(), search[0].getComponent().getClassName());
        assertEquals("纸飞机", search[0].getStringExtra("SreachKey"));
        assertEquals("歌曲识别", ((TextView) tab.main.findViewById(R.id.textView_recognize_tip)).getText().toString());
        waitFor("music resumed", player::isPlaying);
    }
}
