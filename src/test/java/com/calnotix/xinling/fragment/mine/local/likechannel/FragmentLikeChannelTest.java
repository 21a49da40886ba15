/*
 * Follows a liked album from the Mine tab into its track page. The test checks that the like
 * toggle writes through to DBChannelLikeList, that download-all opens the quality chooser, and
 * that tapping the 50th track plays it. It also checks that loading the next page appends 50 more
 * tracks and leaves the rows already shown in place. rows counts only data rows, so the
 * pull-to-refresh frame, the album head and any footer do not change the page sizes.
 */
package com.calnotix.xinling.fragment.mine.local.likechannel;

import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.fragment.mine.MineTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.player.PlayListManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.pull;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;

/** Liked albums of the Mine tab: the album 12001 of the channel stand-in has 120 tracks, 50 a page. */
@RunWith(HostRunner.class)
public class FragmentLikeChannelTest {

    private MineTab tab;

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void aLikedAlbumOpensIsUnlikedDownloadsPlaysItsTracksAndPages() {
        // Cleared so the liked-album list holds only album 12001.
        DBChannelLikeList.getInstance().removeAllListLikeList();
        DatasChannelAlbum album = new DatasChannelAlbum();
        album.idAlbum = 12001;
        album.title = "长篇连播";
        DBChannelLikeList.getInstance().addDBChannelLikeListForAlbumDatas(album);
        tab = new MineTab();
        tab.click(R.id.imageButton_minelocal_channellike_selected);
        ListView albums = (ListView) tab.top().getView().findViewById(R.id.listView_mine_likechannel_albums);
        assertEquals(1, albums.getCount());
        albums.performItemClick(null, 0, 0);
        // Running idle after the item click lets the track page replace the album list before it
        // is looked up.
        idle();
        PullToRefreshListView tracks = (PullToRefreshListView) tab.top().getView().findViewById(R.id.listView_channel_audios);
        ListView list = tracks.getRefreshableView();
        // Tracks load asynchronously, so the test waits until the first page of 50 is in.
        waitFor("first page", () -> rows(list) == 50);

        // The first click unlikes the album and the second likes it again, so the count goes from
        // 0 back to 1.
        tab.click(R.id.textView_channel_audios_head_album_likealbum);
        assertEquals(0, DBChannelLikeList.getInstance().getCount(12001));
        tab.click(R.id.textView_channel_audios_head_album_likealbum);
        assertEquals(1, DBChannelLikeList.getInstance().getCount(12001));
        tab.click(R.id.textView_channel_audios_head_album_donwloadall);
        // Download-all only starts the quality chooser, so the test checks that it was started.
        MineTab.started(ActivityChannelSelectQuality.class);

        // headers: the pull-to-refresh frame and the album head
        int last = list.getHeaderViewsCount() + 49;
        DatasChannelAudio lastTrack = (DatasChannelAudio) list.getItemAtPosition(last);
        // Passes the adapter's own id for that position, the way a real tap would report it.
        list.performItemClick(null, last, list.getItemIdAtPosition(last));
        waitFor("playing the tapped track", () -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAudio == lastTrack.idAudio);

        // Scrolls to the last loaded track before the pull that loads the next page.
        list.setSelection(last);
        idle();
        pull(tracks, false);
        waitFor("second page added", () -> rows(list) == 100 && !tracks.isRefreshing());
        // Appending keeps positions stable, so the track tapped before the pull is still at index
        // last.
        assertEquals(lastTrack, list.getItemAtPosition(last));
    }

    private static int rows(ListView list) {
        // For example, a count of 52 with two headers and no footer gives 50 tracks.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
