/*
 * Downloads channel tracks and albums through the app, as a user picks a quality, and checks the
 * jobs, files, database rows and the Mine tab's lists. Tracks come from
 * NetworkManager.getChannelAudio; pick opens the quality picker for one track or a list, and a
 * whole album also needs its dialog confirmed with answer. DownloadTestBase's waitFor keeps
 * handing DownloadService starts to the service and idles the main looper while the downloads run
 * on real threads. A finished job is looked up among the completed downloads by channel type and
 * audio id, and its file is expected under the download path's Channel folder, in a folder named
 * after the album id.
 */
package com.calnotix.xinling.service;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelCtrl;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.download.DBChannelDownload;
import com.calnotix.xinling.model.download.DownloadHelper;
import com.calnotix.xinling.model.download.DownloadItem;
import com.calnotix.xinling.model.download.DownloadJob;
import com.calnotix.xinling.model.download.DownloadManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.player.PlayListManager;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChannelDownloadTest extends DownloadTestBase {

    /**
     * Returns the completed channel job with this audio id, or null; the type check skips a music
     * job that has the same id.
     */
    private static DownloadJob completed(long idAudio) {
        for (DownloadJob job : DownloadManager.getInstance().getCompletedDownloads()) {
            if (job.getDownloadItem().typeFile == DownloadItem.DownloadFileType.DownloadFileType_Channel
                    && job.getDownloadItem().idAudio == idAudio) {
                return job;
            }
        }
        return null;
    }

    private static File file(DatasChannelAudio track, String url) {
        // The file name is the URL's last segment with its slash: for album 2001 and a URL ending
        // in /x.mp3 this gives the download path, then /Channel/2001/x.mp3.
        return new File(DownloadHelper.getDownloadPath() + "/Channel/" + track.idAlbum + url.substring(url.lastIndexOf('/')));
    }

    /** The album's tracks as the channel API gives them. */
    private ArrayList<DatasChannelAudio> tracks(long idAlbum) throws Exception {
        ArrayList<DatasChannelAudio> tracks = new ArrayList<DatasChannelAudio>();
        // The callback adds the tracks, and the method returns once any have arrived, so an album
        // with no tracks times out.
        NetworkManager.getInstance().getChannelAudio(idAlbum, 1, 50, true, result -> tracks.addAll(result.arrayDatasAudios));
        waitFor(() -> !tracks.isEmpty());
        return tracks;
    }

    /** Picks a quality for a track or a whole album, as the download buttons of the channel pages do. */
    private void pick(Object what, int quality) {
        if (what instanceof DatasChannelAudio) {
            ActivityChannelSelectQuality.openActivity(main, (DatasChannelAudio) what, true, true);
        } else {
            ActivityChannelSelectQuality.openActivity(main, (ArrayList<DatasChannelAudio>) what, true, true);
        }
        // The picker is built from the intent the main activity started, then the chosen quality
        // button is tapped.
        next(ActivityChannelSelectQuality.class).findViewById(quality).performClick();
    }

    private ArrayList<DatasChannelAudio> downloadAlbum(long idAlbum) throws Exception {
        ArrayList<DatasChannelAudio> tracks = tracks(idAlbum);
        // Quality 1 downloads each track's urlPlay32; picking a list then needs the dialog
        // confirmed.
        pick(tracks, R.id.imageButton_selectquality_quality1);
        answer("确定");
        // Returns only when every track has a completed job.
        waitFor(() -> tracks.stream().allMatch(track -> completed(track.idAudio) != null));
        return tracks;
    }

    @Test
    public void trackAndWholeAlbumDownloadAtThePickedQuality() throws Exception {
        ArrayList<DatasChannelAudio> tracks = tracks(2001);
        // The first track is taken out so the album pick below covers only the rest, and each
        // quality is checked on its own tracks.
        DatasChannelAudio first = tracks.remove(0);
        pick(first, R.id.imageButton_selectquality_quality1);
        waitFor(() -> completed(first.idAudio) != null);
        // Quality 1 gives urlPlay32 here, and quality 2 below gives urlPlay64.
        assertEquals(first.urlPlay32, completed(first.idAudio).getDownloadItem().downloadUrl);
        assertTrue(file(first, first.urlPlay32).length() > 0);

        // A single track starts without a dialog, but a list needs the confirm dialog answered.
        pick(tracks, R.id.imageButton_selectquality_quality2);
        answer("确定");
        waitFor(() -> tracks.stream().allMatch(track -> completed(track.idAudio) != null));
        for (DatasChannelAudio track : tracks) {
            assertEquals(track.urlPlay64, completed(track.idAudio).getDownloadItem().downloadUrl);
            assertTrue(file(track, track.urlPlay64).exists());
        }
    }

    @Test
    public void finishedAlbumListsItsTracksAndPlaysThem() throws Exception {
        ArrayList<DatasChannelAudio> tracks = downloadAlbum(2002);
        View albums = openMine(R.id.imageButton_minelocal_channeldownload_selected);
        ListView list = (ListView) albums.findViewById(R.id.listView_mine_local_channeldownload_album);
        int position = 0;
        // Scans the album rows until the one with this name, the album downloaded above.
        while (!"经典老歌回放".equals(((TextView) row(list, position).findViewById(R.id.textView_local_channeldownload_album_item_albumname)).getText().toString())) {
            position++;
        }
        // The count label is its prefix followed by the number of tracks, for example 5 tracks
        // gives the prefix then 5.
        assertEquals("节目数：" + tracks.size(), ((TextView) row(list, position).findViewById(R.id.textView_local_channeldownload_album_item_albumcount)).getText().toString());
        tapRow(list, position);
        idle();
        ListView finished = (ListView) top().findViewById(R.id.listView_mine_local_channeldownload_audio_finish);
        assertEquals(tracks.size(), finished.getCount());
        tapRow(finished, 0);
        // The played item must belong to album 2002 and its playUrl must be an existing local
        // file, so the download is what plays.
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAlbum == 2002);
        assertTrue(new File(PlayListManager.getInstance().getCurrentPlayDatas().playUrl).exists());
    }

    @Test
    public void deletingADoingTrackRemovesJobFileRowAndAlbum() throws Exception {
        DatasChannelAudio track = tracks(2003).get(0);
        pick(track, R.id.imageButton_selectquality_quality1);
        View albums = openMine(R.id.imageButton_minelocal_channeldownload_selected);
        ListView list = (ListView) albums.findViewById(R.id.listView_mine_local_channeldownload_album);
        int count = list.getCount();
        // The last row is taken to be the album of the track just picked.
        tapRow(list, count - 1);
        idle();
        top().findViewById(R.id.imageButton_minelocal_channeldownload_audio_tabbar_donging).performClick();
        // False skips idling the main looper, so a finished download is not yet reported and the
        // job stays in the queue for the doing list.
        waitFor(() -> !DownloadManager.getInstance().getQueuedDownloads(track.idAlbum).isEmpty(), false);
        DownloadJob job = DownloadManager.getInstance().getQueuedDownloads(track.idAlbum).get(0);
        // Waits until every byte is downloaded, still without idling, so the delete below hits a
        // job that is complete but still listed as doing.
        waitFor(() -> job.getTotalSize() > 0 && job.getDownloadedSize() >= job.getTotalSize(), false);
        row((ListView) top().findViewById(R.id.listView_mine_local_channeldownload_audio_doing), 0)
                .findViewById(R.id.imageButton_channeldownload_audio_doing_item_audio_delete).performClick();
        // Idling runs the main-thread work of the delete before the checks.
        idle();
        assertTrue(DownloadManager.getInstance().getQueuedDownloads(track.idAlbum).isEmpty());
        assertNull(completed(track.idAudio));
        assertFalse(file(track, track.urlPlay32).exists());
        assertNull(DBChannelDownload.getInstance().getDBChannelDownloadListDatas(track.idAudio));
        // The album row goes away because its only track was deleted.
        assertEquals(count - 1, list.getCount());
    }

    @Test
    public void deletingAFinishedTrackThenTheAlbumRemovesFilesAndRows() throws Exception {
        ArrayList<DatasChannelAudio> tracks = downloadAlbum(6001);
        View albums = openMine(R.id.imageButton_minelocal_channeldownload_selected);
        ListView list = (ListView) albums.findViewById(R.id.listView_mine_local_channeldownload_album);
        // The newest album is taken to be in the last row.
        tapRow(list, list.getCount() - 1);
        idle();
        ListView finished = (ListView) top().findViewById(R.id.listView_mine_local_channeldownload_audio_finish);
        // The more button opens ActivityChannelCtrl, whose delete asks for confirmation.
        row(finished, 0).findViewById(R.id.imageButton_local_channeldonwload_finish_item_audiomore).performClick();
        next(ActivityChannelCtrl.class).findViewById(R.id.imageButton_ctrl_delete).performClick();
        answer("确定");
        // Row 0 of the finished list held the album's last track, so that track is taken out of
        // tracks and checked as deleted.
        DatasChannelAudio last = tracks.remove(tracks.size() - 1);
        assertNull(completed(last.idAudio));
        assertFalse(file(last, last.urlPlay32).exists());
        assertNull(DBChannelDownload.getInstance().getDBChannelDownloadListDatas(last.idAudio));

        // Going back shows the album list again for the album-level delete.
        top().findViewById(R.id.imageButton_left).performClick();
        idle();
        row(list, list.getCount() - 1).findViewById(R.id.imageButton_local_channeldownload_album_item_albummore).performClick();
        next(ActivityChannelCtrl.class).findViewById(R.id.imageButton_ctrl_delete).performClick();
        answer("确定");
        for (DatasChannelAudio track : tracks) {
            assertNull(completed(track.idAudio));
            assertFalse(file(track, track.urlPlay32).exists());
        }
        // No row for album 6001 may remain in the download table after the album is deleted.
        assertEquals(0, DBChannelDownload.getInstance().getCountAudiosByAlbum(6001));
    }
}
