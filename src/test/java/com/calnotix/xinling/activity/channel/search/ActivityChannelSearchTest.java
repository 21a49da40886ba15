/*
 * Tests the channel search screen as the app opens it from the channel tab, using ChannelTab's
 * helpers. Before each test the stored search version is set to 0 and each stored hot word gets an
 * "old " prefix, so that words the server sends later can be told apart. Setup clicks the tab's
 * left title button, then builds ActivityChannelSearch from the intent that click started. The
 * tests cover: album results appearing as the user types, paging and opening an album on the
 * channel tab; an audio result opening the player; search history kept for each tab; and hot words
 * replaced by the server and changed batch by batch. ChannelTab.waitFor idles the main looper
 * every 20 ms and fails its named assertion after 15 s.
 */
package com.calnotix.xinling.activity.channel.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelPlayer;
import com.calnotix.xinling.fragment.channel.ChannelTab;
import com.calnotix.xinling.fragment.channel.FragmentChannelRoot;
import com.calnotix.xinling.fragment.channel.audios.FragmentChannelAudios;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.channel.DatasChannelAlbum;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.pull;
import static com.calnotix.xinling.fragment.channel.ChannelTab.rows;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class ActivityChannelSearchTest {

    private ChannelTab tab;
    private ActivityChannelSearch search;
    private EditText input;

    /** Opens the search from the channel tab's left title button, over older stored hot words. */
    @Before
    public void openSearch() {
        // With version 0, searchVersion() turns nonzero only once the app stores the server's
        // hot-word set, and the hot-word test waits for that.
        DatabaseApp.getInstance().exeSQLCommand("update version_channel set currentversion=0 where modelname='channel_search'");
        // In SQL, || joins strings, so each stored key becomes "old " followed by the key.
        DatabaseApp.getInstance().exeSQLCommand("update channel_searchalbumskey set search_key='old ' || search_key");
        tab = new ChannelTab();
        FragmentChannelRoot.getInstance().getView().findViewById(R.id.imageButtonLeft).performClick();
        // started() passes over other recorded starts, such as the splash screen, and gives null
        // if the search was never started.
        search = Robolectric.buildActivity(ActivityChannelSearch.class, tab.started(ActivityChannelSearch.class)).setup().get();
        input = (EditText) search.findViewById(R.id.editText_channelsearch_input);
    }

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void albumsAreSearchedAsTypedPagedAndOpenedOnTheChannelTab() {
        // Only setText is called, with no editor action: the search runs as the word is typed.
        input.setText(recommendTag());
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.listView_searchchannel_album);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_channel_albums).getVisibility());
        // The first page must hold exactly 20 rows; rows() does not count header and footer views.
        waitFor("first page", () -> rows(results) == 20);
        ListView list = results.getRefreshableView();
        // Scrolling to the end lets the upward drag below count as a pull from the end, which
        // loads the next page.
        list.setSelection(20);
        idle();
        pull(results, false);
        waitFor("second page", () -> rows(results) > 20 && !results.isRefreshing());
        int all = rows(results);
        // A further pull must close its indicator without adding rows, so the results end with the
        // second page.
        pull(results, false);
        waitFor("indicator closed", () -> !results.isRefreshing());
        assertEquals(all, rows(results));

        // Scrolling back to the top makes child 1 exist again for the click.
        list.setSelection(0);
        idle();
        // The same position 1 is used for reading the item and for clicking it, so the title
        // compared below is the title of the album that was opened.
        DatasChannelAlbum album = (DatasChannelAlbum) list.getItemAtPosition(1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        // Opening an album closes the search and pushes the album's audio page onto the channel
        // tab.
        assertTrue(search.isFinishing());
        FragmentChannelAudios audios = (FragmentChannelAudios) tab.top();
        assertEquals(album.title, ((TextView) audios.getView().findViewById(R.id.textViewTitle)).getText().toString());
        // The label must read the fixed prefix followed by a four-digit year, a two-digit month
        // and a two-digit day.
        assertTrue(((TextView) audios.getView().findViewById(R.id.textView_channel_audios_head_album_updatetime)).getText().toString()
                .matches("上次更新时间：\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void aTrackFoundOnTheAudioTabPlaysInTheChannelPlayer() {
        search.findViewById(R.id.imageButton_channel_search_tabbar_audio).performClick();
        input.setText(recommendTag());
        PullToRefreshListView results = (PullToRefreshListView) search.findViewById(R.id.listView_searchchannel_audio);
        waitFor("tracks", () -> rows(results) > 0);
        ListView list = results.getRefreshableView();
        list.performItemClick(list.getChildAt(1), 1, 0);
        // started() returns null if no player start was recorded after the tap.
        assertNotNull(tab.started(ActivityChannelPlayer.class));
    }

    @Test
    public void historyIsKeptPerTabShownForAnEmptyWordAndCleared() {
        input.setText("三国");
        // Only the search action records the word; typing alone does not.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An empty word hides the results and shows the history of the current tab.
        input.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_channel_album_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_channel_albums).getVisibility());
        ListView albumHistory = (ListView) search.findViewById(R.id.listView_searchchannel_album_history);
        assertEquals("三国", albumHistory.getItemAtPosition(0));

        search.findViewById(R.id.imageButton_channel_search_tabbar_audio).performClick();
        input.setText("x");
        // Text typed and cleared on the audio tab is never searched, so that tab's history stays
        // empty apart from its footer. This shows the album word above was not shared with this
        // tab.
        input.setText("");
        ListView audioHistory = (ListView) search.findViewById(R.id.listView_searchchannel_audio_history);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_channel_audio_history).getVisibility());
        assertEquals(0, audioHistory.getCount() - audioHistory.getFooterViewsCount());

        search.findViewById(R.id.imageButton_channel_search_tabbar_album).performClick();
        // Clearing from the album tab empties the album history list shown earlier.
        search.findViewById(R.id.button_searchchannel_album_history_clear).performClick();
        assertEquals(0, albumHistory.getCount() - albumHistory.getFooterViewsCount());
    }

    /** The server's hot words replace the older stored ones; "change batch" shows the next 18. */
    @Test
    public void hotWordsComeFromTheServerAndChangeByBatch() {
        waitFor("hot words updated", () -> searchVersion() != 0);
        List<String> keys = DatabaseApp.getInstance().getChannelSearchAlbumHotKey();
        // The first stored key no longer carries the "old " prefix, so the server's words replaced
        // the ones stored before.
        assertFalse(keys.get(0).startsWith("old "));
        Button first = (Button) search.findViewById(R.id.button_album_hotkey_bar1_left);
        waitFor("bars redrawn", () -> keys.get(0).equals(first.getText().toString()));
        search.findViewById(R.id.button_searchchannel_album_hotkey_chanage).performClick();
        // "Change batch" moves the first button on by 18 keys, wrapping around. For example, with
        // 10 keys, 18 % 10 gives index 8.
        assertEquals(keys.get(18 % keys.size()), first.getText().toString());
    }

    /** The first recommend's tag names more than one page (20) of albums, and tracks too. */
    private static String recommendTag() {
        // The tag is read from the first item of the recommend grid on the channel root, after
        // waiting for the grid to fill.
        GridView recommends = (GridView) FragmentChannelRoot.getInstance().getView().findViewById(R.id.gridView_channel_recommend);
        waitFor("recommends", () -> recommends.getCount() > 0);
        return ((DatasChannelRecommend) recommends.getItemAtPosition(0)).nameTags;
    }

    private static int searchVersion() {
        return DatabaseApp.getInstance().getChannelVersionDatas("channel_search").currentVersion;
    }
}
