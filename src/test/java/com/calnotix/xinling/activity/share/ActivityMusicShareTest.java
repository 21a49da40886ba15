/*
 * Shares one song through the music share screen five times, clicking a different target row each
 * time. It then checks the posts recorded by the social service held in ThirdPartyManager. Each
 * post is recorded as target|song name|play URL, in the order the rows were clicked.
 */
package com.calnotix.xinling.activity.share;

import android.content.Intent;
import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.fragment.settings.SettingsTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.thirdparty.ThirdPartyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.calnotix.xinling.fragment.settings.SettingsTab.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class ActivityMusicShareTest {

    @Test
    public void sharesTheSongToEachOfTheFiveTargets() throws Exception {
        // The settings tab is built only to start the app; the instance is not kept.
        new SettingsTab();
        DatasMusicAudio song = new DatasMusicAudio();
        song.idAudio = 10031;
        song.nameSong = "海风";
        song.urlPlay32 = "http://127.0.0.1/audio/10031.wav";
        // Clearing the posts leaves only this test's five posts in the list compared at the end.
        ThirdPartyManager.getInstance().getUMSocialService().posts.clear();
        for (int i = 0; i < 5; i++) {
            Intent intent = new Intent().putExtra("DatasMusicAudio", song);
            // A new share screen is built on each round, because every click finishes the screen.
            ActivityMusicShare share = Robolectric.buildActivity(ActivityMusicShare.class, intent).setup().get();
            ListView targets = share.findViewById(R.id.listView_music_share);
            assertEquals(5, targets.getCount());
            // Row i is clicked with i as both position and id; for example, i = 0 gives the WEIXIN
            // post.
            targets.performItemClick(null, i, i);
            assertTrue(share.isFinishing());
            // Running the main looper lets the share that was just triggered complete before the
            // next round begins.
            idle();
        }
        assertEquals(Arrays.asList("WEIXIN|海风|" + song.urlPlay32, "WEIXIN_CIRCLE|海风|" + song.urlPlay32,
                "QQ|海风|" + song.urlPlay32, "QZONE|海风|" + song.urlPlay32, "SINA|海风|" + song.urlPlay32),
                ThirdPartyManager.getInstance().getUMSocialService().posts);
    }
}
