/*
 * Tests the music search screen: hot-word buttons, typed searches with paged results, playing a
 * tapped result, search history, a hot-word refresh when the stored version is older, and a word
 * passed in by intent. Expected result counts come from found(), which asks the XiaMi SDK directly
 * for the same word. results() unwraps the plain adapter from the pull-to-refresh list's header
 * wrapper. Search results arrive asynchronously, so the tests use waitFor before checking counts.
 */
package com.calnotix.xinling.activity.music.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.fragment.channel.ChannelTab;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.music.DBMusicSearchHistoryKey;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static com.calnotix.xinling.fragment.music.FragmentMusicRootTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ActivityMusicSearchTest {

    private static int found(String word) {
        // Searches page 1 at 20 per page and returns the total hit count rather than the page
        // size, so callers cap it at 20 or 40 themselves.
        return XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(word, 20, 1).first.getResultCount();
    }

    private static ListAdapter results(ActivityMusicSearch search) {
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listView_searchmusic_audios);
        // The list view's adapter is a header wrapper; the wrapped adapter counts only the songs.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void hotWordsChangeBatchAndSearchWhenTapped() throws Exception {
        ActivityMusicSearch search = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        ArrayList<String> keys = DatabaseApp.getInstance().getMusicSearchHotKey();
        Button first = (Button) search.findViewById(R.id.button_hotkey_bar1_left);
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_music_hotkey).getVisibility());
        assertEquals(keys.get(0), first.getText().toString());
        search.findViewById(R.id.button_searchmusic_hotkey_chanage).performClick();
        // A change shows the next batch of 18 words, so the first button moves to word 18, or back
        // to word 0 when there are no more than 18.
        assertEquals(keys.get(keys.size() > 18 ? 18 : 0), first.getText().toString());

        // Tapping a hot word copies it into the input and switches to the result layout.
        first.performClick();
        assertEquals(first.getText().toString(), ((EditText) search.findViewById(R.id.editText_musicsearch_input)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_music_audios).getVisibility());
        // The first page holds at most 20 results, so a word with fewer hits gives a shorter list.
        int expected = Math.min(20, found(first.getText().toString()));
        waitFor(() -> results(search).getCount() == expected);
    }

    @Test
    public void typedWordsSearchPageAndPlayAndEmptyWordShowsHistory() throws Exception {
        ActivityMusicSearch search = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.editText_musicsearch_input);
        String word = "华语";
        input.setText(word);
        int total = found(word);
        // The word must need more than one page for the pull-up below to load anything.
        assertTrue(total > 20);
        waitFor(() -> results(search).getCount() == 20);
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listView_searchmusic_audios);
        list.getRefreshableView().setSelection(20);
        ChannelTab.idle();
        // Scrolling to the end and pulling up loads page two, so the count becomes 40, or the
        // total if that is smaller.
        ChannelTab.pull(list, false);
        waitFor(() -> !list.isRefreshing());
        assertEquals(Math.min(40, total), results(search).getCount());

        // Tapping a result opens the player.
        list.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(ActivityMusicPlayer.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // Submitting saves the word to history; emptying the input then shows the history list
        // with that word first.
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        input.setText("");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_music_history).getVisibility());
        ListView history = (ListView) search.findViewById(R.id.listView_searchmusic_history);
        assertEquals(word, history.getItemAtPosition(0));
        // Submitting again with the input empty adds no entry, so the count stays 1.
        search.onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null);
        assertEquals(1, DBMusicSearchHistoryKey.getInstance().getCount());
        search.findViewById(R.id.button_searchmusic_history_clear).performClick();
        // After clearing, only footer rows remain in the history list.
        assertEquals(0, history.getAdapter().getCount() - history.getFooterViewsCount());

        // a pull-up while the next word's first page loads adds nothing to the old list
        input.setText("华");
        // A pull-up is started by hand right after the new word's first page began loading.
        list.setRefreshing(false);
        search.onRefresh(list);
        waitFor(() -> !list.isRefreshing());
        // The list ends as the new word's first page alone.
        waitFor(() -> results(search).getCount() == Math.min(20, found("华")));
    }

    @Test
    public void newerHotWordVersionRefreshesHotWords() throws Exception {
        // Deleting the stored hot words and setting their version to 0 makes the screen fetch them
        // again when it opens.
        DatabaseApp.getInstance().exeSQLCommand(new String[]{"DELETE FROM music_searchkey",
                "UPDATE version_music SET currentVersion = 0 WHERE modelname = 'music_search'"});
        ActivityMusicSearch search = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        // The download raises the stored version to 1, and its first word then appears both in the
        // database and on the first button.
        waitFor(() -> DatabaseApp.getInstance().getMusicVersionData("music_search").currentVersion == 1);
        assertEquals("周杰伦", DatabaseApp.getInstance().getMusicSearchHotKey().get(0));
        waitFor(() -> "周杰伦".equals(((Button) search.findViewById(R.id.button_hotkey_bar1_left)).getText().toString()));
    }

    @Test
    public void typingWhileNextPageLoadsEndsThatPull() throws Exception {
        ActivityMusicSearch search = Robolectric.buildActivity(ActivityMusicSearch.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.editText_musicsearch_input);
        input.setText("a");
        PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listView_searchmusic_audios);
        list.setRefreshing(false);
        search.onRefresh(list);
        // Changing the word while the next page loads ends that pull at once.
        input.setText("ab");
        assertFalse(list.isRefreshing());
    }

    @Test
    public void opensWithRecognizedWordAndSearchesIt() throws Exception {
        // The first album name on the weekly hot list is used as the recognized word, and the test
        // checks below that it has hits.
        String word = XiaMiManager.getInstance().getXiaMiSDK().getWeekHotAlbumsSync(1, 1).get(0).getAlbumName();
        // The word arrives under Extras_Key_SreachKey, and the screen fills the input and searches
        // it at once.
        Intent intent = new Intent().putExtra(ActivityMusicSearch.Extras_Key_SreachKey, word);
        ActivityMusicSearch search = Robolectric.buildActivity(ActivityMusicSearch.class, intent).setup().get();
        assertEquals(word, ((EditText) search.findViewById(R.id.editText_musicsearch_input)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_music_audios).getVisibility());
        assertTrue(found(word) > 0);
        waitFor(() -> results(search).getCount() == Math.min(20, found(word)));
    }
}
