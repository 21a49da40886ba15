package com.calnotix.xinling.fragment.settings;

import android.content.Intent;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.player.XinLingPlayerServer;
import com.selvanix.sdk.MusicPlayer;
import com.calnotix.xinling.activity.music.search.ActivityMusicSearch;
import com.calnotix.xinling.host.HostMicrophone;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.stubs.DoresoStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static com.calnotix.xinling.fragment.settings.SettingsTab.waitFor;

@RunWith(HostRunner.class)
public class FragmentSettingsRootTest {

    @Test
    public void recognisesTheSongHeardAndSearchesItsName() throws Exception {
        short[] clip = DoresoStandIn.clip("海风");
        HostMicrophone.hear(Arrays.copyOfRange(clip, 3000, clip.length));
        SettingsTab tab = new SettingsTab();
        MusicPlayer player = ((XinLingPlayerServer) tab.services.get(0)).getmPlayer();
        DatasMusicAudio song = new DatasMusicAudio();
        song.idAudio = 10011;
        PlayerPageCtrl.playNewAudio(song, new ArrayList<DatasMusicAudio>(Arrays.asList(song)));
        waitFor("music playing", player::isPlaying);
        TextView tip = tab.main.findViewById(R.id.textView_recognize_tip);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("recognising", () -> tip.getText().toString().equals("正在识别..."));
        assertFalse(player.isPlaying());
        Intent[] search = new Intent[1];
        waitFor("music search opened", () -> (search[0] = shadowOf(tab.main).getNextStartedActivity()) != null);
        assertEquals(ActivityMusicSearch.class.getName(), search[0].getComponent().getClassName());
        assertEquals("海风", search[0].getStringExtra("SreachKey"));
        assertEquals("歌曲识别", tip.getText().toString());
        waitFor("music resumed", player::isPlaying);
    }

    @Test
    public void aSongNotKnownIsReportedAndATapCancels() throws Exception {
        HostMicrophone.hear(DoresoStandIn.melody(new int[] {48, 55, 52, 60, 50, 57, 53, 62, 59, 65, 61, 54}, 300));
        SettingsTab tab = new SettingsTab();
        TextView tip = tab.main.findViewById(R.id.textView_recognize_tip);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("no match", () -> "未找到识别的歌曲".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("歌曲识别", tip.getText().toString());
        assertNull(shadowOf(tab.main).getNextStartedActivity());

        ShadowToast.reset();
        Thread.sleep(1000);
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        waitFor("recognising", () -> tip.getText().toString().equals("正在识别..."));
        tab.main.findViewById(R.id.imageButton_recognize_start).performClick();
        assertEquals("歌曲识别", tip.getText().toString());
        Thread.sleep(1000);
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("歌曲识别", tip.getText().toString());
    }
}
