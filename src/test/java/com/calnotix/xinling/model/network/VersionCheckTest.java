/*
 * Checks NetworkManager's version checks against the version rows in the database: each callback's
 * state and value go into states, and the list is compared in order. For music, an unknown model
 * name and an up-to-date row both report UpdateState_None -1, while a row lowered to 0 reports
 * UpdateState_Datas 1. For channels, lowering visiable and currentversion gives a visibility
 * report and then a data report, and the stored visibility is 1 again.
 */
package com.calnotix.xinling.model.network;

import android.os.Looper;

import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.database.DatabaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class VersionCheckTest {

    private final List<String> states = new ArrayList<String>();

    @Test
    public void musicVersionIsComparedWithTheServers() throws Exception {
        NetworkManager.getInstance().checkMusicVersion("music_unknown", (state, value) -> states.add(state + " " + value));
        // This is checked without waiting, so the answer for an unknown model arrives before
        // checkMusicVersion returns.
        assertEquals(Arrays.asList("UpdateState_None -1"), states);
        NetworkManager.getInstance().checkMusicVersion("music_search", (state, value) -> states.add(state + " " + value));
        await(2);
        DatabaseApp.getInstance().getWritableDatabase().execSQL(
                "update version_music set currentversion=? where modelname=?", new Object[]{0, "music_search"});
        NetworkManager.getInstance().checkMusicVersion("music_search", (state, value) -> states.add(state + " " + value));
        await(3);
        assertEquals(Arrays.asList("UpdateState_None -1", "UpdateState_None -1", "UpdateState_Datas 1"), states);
    }

    @Test
    public void channelVersionReportsVisibilityThenData() throws Exception {
        NetworkManager.getInstance().checkChannelVersion("channel_navigation", (state, value) -> states.add(state + " " + value));
        await(2);
        DatabaseApp.getInstance().getWritableDatabase().execSQL(
                "update version_channel set visiable=?, currentversion=? where modelname=?", new Object[]{0, 0, "channel_navigation"});
        NetworkManager.getInstance().checkChannelVersion("channel_navigation", (state, value) -> states.add(state + " " + value));
        await(4);
        assertEquals(Arrays.asList("UpdateState_None -1", "UpdateState_None -1", "UpdateState_Visiable 1", "UpdateState_Datas 1"), states);
        // visiable was set to 0 before the check, so reading 1 shows that the check wrote the
        // visibility back to the row.
        assertEquals(1, DatabaseApp.getInstance().getChannelVersionDatas("channel_navigation").visiable);
    }

    /**
     * Idles the main looper and sleeps 50 ms until states holds count entries, and gives up after
     * 200 rounds, about ten seconds, without failing; the assert that follows then fails on the
     * list as it stands.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && states.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
