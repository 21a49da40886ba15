/*
 * Tests the channel player page on top of DownloadTestBase, whose app start and download-service
 * delivery run before this class's setup. Setup builds the player service and waits for the five
 * audios of album 2001 from NetworkManager. One test streams the first audio from the player page
 * and drives its next and play buttons. The other downloads two audios through the quality picker,
 * plays them as a local queue, and switches tracks from the play list page. The service's player,
 * PlayListManager and the page's text views are what each wait checks.
 */
package com.calnotix.xinling.activity.channel;

import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.PlayerPageCtrl;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.music.DownloadChannelAduiosInfos;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.player.DatasPlayerItem;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.model.player.PlayType;
import com.calnotix.xinling.model.player.PlayerType;
import com.calnotix.xinling.model.player.XinLingPlayerServer;
import com.calnotix.xinling.service.DownloadTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityChannelPlayerTest extends DownloadTestBase {

    private XinLingPlayerServer service;
    private final ArrayList<DatasChannelAudio> audios = new ArrayList<>();

    /** The player service the app starts, and the audios of a channel album as its page lists them. */
    @Before
    public void startPlayerAndLoadAnAlbum() throws Exception {
        // Built directly with no intent; startCommand(0, 1) passes flags 0 and start id 1 through
        // the Robolectric controller.
        service = Robolectric.buildService(XinLingPlayerServer.class).create().startCommand(0, 1).get();
        NetworkManager.getInstance().getChannelAudio(2001, 1, 20, true, result -> audios.addAll(result.arrayDatasAudios));
        // The base waitFor serves the download service and idles the main looper every 20 ms for
        // up to 20 s, so the network callback can run. If the album answers with other than five
        // audios, the wait times out.
        waitFor(() -> audios.size() == 5);
    }

    @After
    public void stopPlayer() {
        service.onDestroy();
    }

    @Test
    public void channelPlayerShowsTheAudioWithItsAlbumIntroAndPlays() throws Exception {
        PlayerPageCtrl.openPlayerPage(main, PlayerType.PlayerType_Channel);
        // The whole list is passed as the queue, so the next button later has audios.get(1) to
        // move to.
        PlayerPageCtrl.playNewAudio(audios.get(0), audios);
        // next() builds the activity from the application's next recorded start, so it must follow
        // the calls that start the player page.
        ActivityChannelPlayer player = next(ActivityChannelPlayer.class);
        waitFor(() -> service.getmPlayer().isPlaying() && text(player, R.id.textViewAudioName).equals(audios.get(0).title)
                && text(player, R.id.textViewIntro).equals("近年传唱度最高的华语流行歌曲。"));
        assertEquals(audios.get(0).albumTitle, text(player, R.id.textViewAlbumName));

        player.findViewById(R.id.imageButtonNext).performClick();
        waitFor(() -> text(player, R.id.textViewAudioName).equals(audios.get(1).title) && service.getmPlayer().isPlaying());
        // The play button toggles: pressed while playing, it pauses, which the wait below checks.
        player.findViewById(R.id.imageButtonPlay).performClick();
        waitFor(() -> !service.getmPlayer().isPlaying());
    }

    @Test
    public void playListOfDownloadedAudioMovesWithinTheLocalQueue() throws Exception {
        List<DownloadJob> jobs = downloadTwo();

        ArrayList<DownloadChannelAduiosInfos> infos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DownloadChannelAduiosInfos info = new DownloadChannelAduiosInfos();
            info.datasChannelAudio = audios.get(i);
            // The completed downloads need not be in album order, so each audio is paired with the
            // job of the same idAudio. For example, if jobs[0] holds audio 1, audio 0 gets
            // jobs[1].
            info.downloadJob = jobs.get(audios.get(i).idAudio == jobs.get(0).getDownloadItem().idAudio ? 0 : 1);
            infos.add(info);
        }
        PlayerPageCtrl.playNewAudioDownloadLocalChannel(audios.get(0), infos);
        waitFor(() -> service.getmPlayer().isPlaying());
        PlayerPageCtrl.openCurrentPlayerPage(main);
        ActivityChannelPlayer player = next(ActivityChannelPlayer.class);
        // The right title button opens the play list page, read with next() below.
        player.findViewById(R.id.imageButtonRight).performClick();
        ActivityChannelPlayList list = next(ActivityChannelPlayList.class);
        ListView rows = (ListView) list.findViewById(R.id.listView_playlist);
        // Only the two downloaded audios make up the local queue, not all five of the album.
        assertEquals(2, rows.getAdapter().getCount());
        // tapRow first lays the list out at 480 by 800, so that row 1 exists as a child.
        tapRow(rows, 1);
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayIndex() == 1 && service.getmPlayer().isPlaying()
                && text(player, R.id.textViewAudioName).equals(audios.get(1).title));
        DatasPlayerItem item = PlayListManager.getInstance().getCurrentPlayDatas();
        assertEquals(PlayType.PlayType_Local, item.playType);
        // A local play item's playUrl is a file path, so it must exist on disk after the download.
        assertTrue(new File(item.playUrl).exists());
    }

    /** Downloads the album's first two audios through the quality picker, as a channel list's download button does. */
    private List<DownloadJob> downloadTwo() throws Exception {
        // Only the first two audios are handed to the picker, which is why exactly two completed
        // downloads are awaited.
        ActivityChannelSelectQuality.openActivity(main, new ArrayList<>(audios.subList(0, 2)), true, true);
        next(ActivityChannelSelectQuality.class).findViewById(R.id.imageButton_selectquality_quality1).performClick();
        answer("确定");
        // Completed downloads are looked up by the album id 2001 that setup loaded.
        waitFor(() -> DownloadManager.getInstance().getCompletedDownloads(2001).size() == 2);
        List<DownloadJob> jobs = DownloadManager.getInstance().getCompletedDownloads(2001);
        for (DownloadJob job : jobs) {
            assertTrue(file(job).exists());
        }
        return jobs;
    }

    private static File file(DownloadJob job) {
        // The file lies under the item's folder within the download root, named by DownloadHelper
        // as the download wrote it.
        return new File(DownloadHelper.getAbsolutePath(job.getDownloadItem(), DownloadHelper.getDownloadPath()),
                DownloadHelper.getFileName(job.getDownloadItem()));
    }

    private static String text(android.app.Activity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
