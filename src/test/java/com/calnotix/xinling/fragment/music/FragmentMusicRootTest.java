/*
 * Drives the music tab of the main activity under Robolectric and checks that its root page fills
 * the banner, category grid, recommended collections and week-hot list, and that each of these
 * leads to the right page or activity when tapped. Every test starts from the activity built in
 * startApp, which polls with waitFor until all four adapters hold data, and stopApp takes the
 * activity down afterwards. Expected contents come from calling the XiaMi SDK's synchronous
 * methods directly, and they are compared with what the adapters hold. The helpers read views and
 * adapters by id, and top() drains the main looper so pending fragment transactions are applied
 * before the music_content container is read.
 */
package com.calnotix.xinling.fragment.music;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.ActivityMain;
import com.calnotix.xinling.activity.music.ActivityMusicPlayer;
import com.calnotix.xinling.activity.music.ActivityMusicSongCtrl;
import com.calnotix.xinling.activity.music.search.ActivityMusicSearch;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.channel.ChannelTab;
import com.calnotix.xinling.fragment.music.album.FragmentMusicAlbum;
import com.calnotix.xinling.fragment.music.audios.FragmentMusicAudios;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.calnotix.xinling.model.datas.music.DatasMusicAudio;
import com.calnotix.xinling.model.datas.music.DatasMusicCategories;
import com.calnotix.xinling.model.datas.music.DatasMusicNavigation;
import com.calnotix.xinling.model.player.PlayListManager;
import com.calnotix.xinling.sdk.XiaMiManager;
import com.calnotix.xinling.view.viewpager.LoopViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FragmentMusicRootTest {

    private ActivityController<ActivityMain> controller;
    private ActivityMain main;

    @Before
    public void startApp() throws Exception {
        // setup() carries the activity through create, start, resume and visible, so its views
        // exist before the waits below.
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        main = controller.get();
        // The data arrives asynchronously, so this polls. The banner needs more than one item
        // because the banner test expects the pager to step on to a second page.
        waitFor(() -> rows(R.id.listView_music_weekhot) > 0 && rows(R.id.gridView_music_recommend) > 0
                && rows(R.id.gridView_music_categories) > 0 && navigation().getCount() > 1);
    }

    @After
    public void stopApp() {
        // Takes the activity down through pause, stop and destroy after each test.
        controller.pause().stop().destroy();
    }

    @Test
    public void rootShowsBannerCategoriesRecommendsAndWeekHot() throws Exception {
        LoopViewPager pager = (LoopViewPager) main.findViewById(R.id.viewPager_music_navigation);
        TextView caption = (TextView) main.findViewById(R.id.textView_music_navigation_title);
        // Before any time has passed, the caption shows the first banner item.
        assertEquals(navigation().getListItem(0).name, caption.getText().toString());
        // Moving the main looper clock forward four seconds lets the pager scroll by itself, and
        // the assertions below expect exactly one page turn in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(navigation().getListItem(1).name, caption.getText().toString());

        GridView categories = (GridView) main.findViewById(R.id.gridView_music_categories);
        // A fresh cell from the adapter, used both to check its bound title and to measure one
        // cell's height.
        View cell = categories.getAdapter().getView(0, null, categories);
        assertEquals(((DatasMusicCategories) categories.getItemAtPosition(0)).title,
                ((TextView) cell.findViewById(R.id.textView_music_categories_item_title)).getText().toString());
        // measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural height.
        cell.measure(0, 0);
        // Ceiling division gives the number of grid rows; for example, 10 categories in 4 columns
        // give (10 + 3) / 4 = 3 rows.
        int rowsShown = (categories.getCount() + categories.getNumColumns() - 1) / categories.getNumColumns();
        assertTrue(rowsShown > 1);
        // The grid must be exactly as tall as all of its rows plus the gaps between them, so it
        // shows every category without scrolling; for example, 3 rows of 100 px with 8 px spacing
        // give 316 px.
        assertEquals(rowsShown * cell.getMeasuredHeight() + (rowsShown - 1) * categories.getVerticalSpacing(), categories.getHeight());

        // The recommended collections are fetched again synchronously, and the grid must hold the
        // same number in the same order.
        List<OnlineCollect> collects = XiaMiManager.getInstance().getXiaMiSDK().getCollectsRecommendSync(20, 1);
        assertEquals(collects.size(), rows(R.id.gridView_music_recommend));
        assertEquals(collects.get(0).getCollectName(),
                ((OnlineCollect) ((GridView) main.findViewById(R.id.gridView_music_recommend)).getItemAtPosition(0)).getCollectName());
        List<OnlineAlbum> albums = XiaMiManager.getInstance().getXiaMiSDK().getWeekHotAlbumsSync(20, 1);
        assertEquals(albums.size(), rows(R.id.listView_music_weekhot));
        // A last visible position of size - 1 means that every week-hot row is laid out on screen,
        // not only the first few.
        assertEquals(albums.size() - 1, ((ListView) main.findViewById(R.id.listView_music_weekhot)).getLastVisiblePosition());
    }

    @Test
    public void bannerOpensItsWebPageOrTheSongsOfItsWord() throws Exception {
        // Lets the pager run before its pages are looked up; each banner page is tagged with its
        // DatasMusicNavigation item, which findViewWithTag matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        LoopViewPager pager = (LoopViewPager) main.findViewById(R.id.viewPager_music_navigation);
        View web = null;
        View word = null;
        // Sorts the banner pages into one that opens a web page (its url contains "http") and one
        // whose url is a search word. If the data lacks either kind, web or word stays null and
        // the click below throws.
        for (int i = 0; i < navigation().getCount(); i++) {
            View page = pager.findViewWithTag(navigation().getListItem(i));
            if (navigation().getListItem(i).url.contains("http")) {
                web = page;
            } else {
                word = page;
            }
        }
        web.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityWeb.class.getName(), intent.getComponent().getClassName());
        // The web activity receives the banner's url in the "URL" extra.
        assertEquals(((DatasMusicNavigation) web.getTag()).url, intent.getStringExtra("URL"));

        // A word banner opens the audios fragment titled with the banner name. Its list must fill
        // with as many songs as a song search on that word returns; second holds the song list of
        // the search result.
        word.performClick();
        FragmentMusicAudios audios = (FragmentMusicAudios) top();
        DatasMusicNavigation navigation = (DatasMusicNavigation) word.getTag();
        assertEquals(navigation.name, text(audios, R.id.textView_title));
        PullToRefreshListView list = (PullToRefreshListView) audios.getView().findViewById(R.id.listView_music_audios);
        int songs = XiaMiManager.getInstance().getXiaMiSDK().searchSongSync(navigation.url, 20, 1).second.size();
        assertTrue(songs > 0);
        waitFor(() -> wrapped(list).getCount() == songs);
    }

    @Test
    public void pullDownReloadsAndANewerBannerVersionReplacesTheBanner() throws Exception {
        // Waits until the first load has recorded banner version 1, so the reset below is not
        // overwritten by that load.
        waitFor(() -> DatabaseApp.getInstance().getMusicVersionData("music_navigation").currentVersion == 1);
        // Clears the stored banner rows and sets the stored version to 0, so a refresh must see
        // the server's version as newer and fetch the banner again.
        DatabaseApp.getInstance().exeSQLCommand(new String[]{"DELETE FROM music_navigation",
                "UPDATE version_music SET currentVersion = 0 WHERE modelname = 'music_navigation'"});
        // Empties the adapter so the names asserted below can only come from the reload.
        navigation().setListView(null);
        navigation().notifyDataSetChanged();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) main.findViewById(R.id.pullrefresh_scrollview_main_music_content);
        // Puts the scroll view into its refreshing state, then drives the fragment's refresh
        // handler directly; the wait ends when the handler turns refreshing off.
        scroll.setRefreshing(false);
        FragmentMusicRoot.getInstance().onRefresh(scroll);
        waitFor(() -> !scroll.isRefreshing());
        assertEquals("新歌速递", navigation().getListItem(0).name);
        assertEquals("新歌速递", ((TextView) main.findViewById(R.id.textView_music_navigation_title)).getText().toString());
        // After the reload the stored version is 1 again, and the week-hot list is still filled.
        assertEquals(1, DatabaseApp.getInstance().getMusicVersionData("music_navigation").currentVersion);
        assertTrue(rows(R.id.listView_music_weekhot) > 0);
    }

    @Test
    public void categoryOpensItsAlbumsThatPageToTheLast() throws Exception {
        GridView categories = (GridView) main.findViewById(R.id.gridView_music_categories);
        // Replaces the grid's data with one known category so that position 0 and its search key
        // are fixed.
        DatasMusicCategories category = new DatasMusicCategories();
        category.title = "华语流行";
        category.searchkey = "华语";
        ArrayList<DatasMusicCategories> shown = new ArrayList<DatasMusicCategories>();
        shown.add(category);
        ((AdapterMusicCategories) categories.getAdapter()).setArrayList(shown);
        categories.performItemClick(null, 0, 0);
        FragmentMusicAlbum album = (FragmentMusicAlbum) top();
        // Opening a category hides the root and puts the album fragment on top.
        assertTrue(FragmentMusicRoot.getInstance().isHidden());
        assertEquals(category.title, text(album, R.id.textView_title));
        PullToRefreshListView list = (PullToRefreshListView) album.getView().findViewById(R.id.listView_music_album);
        // The album search's total result count bounds the paging below.
        int total = XiaMiManager.getInstance().getXiaMiSDK().searchAlbumsSync(category.searchkey, 20, 1).first.getResultCount();
        assertTrue(total > 0);
        waitFor(() -> wrapped(list).getCount() > 0);
        // The first page holds at most 20 albums; for example, a total of 45 gives 20.
        assertEquals(Math.min(20, total), wrapped(list).getCount());

        // Pages forward at most ten times and stops once any toast appears. Each pull from the end
        // adds up to 20 albums, capped at the total: with 45, the count goes 20, 40, 45, and the
        // next pull leaves 45 and shows the last-page toast. A total above 200 would use up the
        // ten pulls before that toast.
        for (int page = 0; page < 10 && ShadowToast.getLatestToast() == null; page++) {
            int before = wrapped(list).getCount();
            list.getRefreshableView().setSelection(before);
            ChannelTab.pull(list, false);
            waitFor(() -> !list.isRefreshing());
            assertEquals(Math.min(before + 20, total), wrapped(list).getCount());
        }
        assertEquals("已经到最后一页了", ShadowToast.getTextOfLatestToast());

        // A pull from the top, with the first row selected, goes back to just the first page.
        list.getRefreshableView().setSelection(0);
        ChannelTab.pull(list, true);
        waitFor(() -> !list.isRefreshing());
        assertEquals(Math.min(20, total), wrapped(list).getCount());

        // The first back pops the album page and shows the root again without leaving the app. A
        // second back on the root moves the task to the background.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(FragmentMusicRoot.getInstance(), top());
        assertFalse(FragmentMusicRoot.getInstance().isHidden());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void weekHotAlbumOpensSongsThatPlayAndOpenTheSongSheet() throws Exception {
        OnlineAlbum album = (OnlineAlbum) ((ListView) main.findViewById(R.id.listView_music_weekhot)).getItemAtPosition(0);
        ((ListView) main.findViewById(R.id.listView_music_weekhot)).performItemClick(null, 0, 0);
        FragmentMusicAudios audios = (FragmentMusicAudios) top();
        // The audios header shows the album's name and its artist.
        assertEquals(album.getAlbumName(), text(audios, R.id.textView_music_audios_head_album_name));
        assertEquals(album.getArtistName(), text(audios, R.id.textView_music_audios_head_album_description));
        PullToRefreshListView list = (PullToRefreshListView) audios.getView().findViewById(R.id.listView_music_audios);
        List<OnlineSong> songs = XiaMiManager.getInstance().getXiaMiSDK().getAlbumsDetailSync(album.getAlbumId()).getSongs();
        waitFor(() -> wrapped(list).getCount() == songs.size());

        ListView rows = list.getRefreshableView();
        // Header rows come before the songs in the inner list, so the first song's position equals
        // the header count.
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(null, first, 0);
        // Tapping a song starts the player activity, and the play list's current song becomes that
        // album's first song.
        assertEquals(ActivityMusicPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> PlayListManager.getInstance().getCurrentPlayDatas() != null
                && PlayListManager.getInstance().getCurrentPlayDatas().idAudio == songs.get(0).getSongId());

        // Position 0 of the wrapped adapter is the first song, because that adapter does not count
        // the header rows; the song's more button opens the song sheet with the song in the
        // "DatasMusicAudio" extra.
        wrapped(list).getView(0, null, rows).findViewById(R.id.imageButton_music_audios_item_audio_more).performClick();
        Intent sheet = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityMusicSongCtrl.class.getName(), sheet.getComponent().getClassName());
        assertEquals(songs.get(0).getSongId(), ((DatasMusicAudio) sheet.getSerializableExtra("DatasMusicAudio")).idAudio);
    }

    @Test
    public void recommendedCollectionOpensItsSongsWithHead() throws Exception {
        GridView recommend = (GridView) main.findViewById(R.id.gridView_music_recommend);
        OnlineCollect collect = (OnlineCollect) recommend.getItemAtPosition(0);
        recommend.performItemClick(null, 0, 0);
        FragmentMusicAudios audios = (FragmentMusicAudios) top();
        // A collection's page shows the collection name as its title and the user name in its
        // header.
        assertEquals(collect.getCollectName(), text(audios, R.id.textView_title));
        assertEquals(collect.getUserName(), text(audios, R.id.textView_music_audios_head_album_description));
        PullToRefreshListView list = (PullToRefreshListView) audios.getView().findViewById(R.id.listView_music_audios);
        int songs = XiaMiManager.getInstance().getXiaMiSDK().getCollectDetailSync(collect.getListId()).getSongs().size();
        waitFor(() -> wrapped(list).getCount() == songs);
        // The left title button returns to the root page.
        audios.getView().findViewById(R.id.imageButton_left).performClick();
        assertEquals(FragmentMusicRoot.getInstance(), top());
    }

    @Test
    public void titleButtonsOpenSearchAndCurrentPlayer() {
        // On the root page the left title button opens search, and the right one opens the player.
        main.findViewById(R.id.imageButtonLeft).performClick();
        assertEquals(ActivityMusicSearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.imageButtonRight).performClick();
        assertEquals(ActivityMusicPlayer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private AdapterMusicNavigation navigation() {
        return (AdapterMusicNavigation) ((LoopViewPager) main.findViewById(R.id.viewPager_music_navigation)).getAdapter();
    }

    /**
     * Works for any AdapterView id, including the grids and the week-hot list.
     */
    private int rows(int id) {
        return ((android.widget.AdapterView<?>) main.findViewById(id)).getAdapter().getCount();
    }

    private Fragment top() {
        // Runs pending main-looper work first, so the fragment returned is the one after any
        // transaction that a click just queued.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.music_content);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * The inner list's adapter is a HeaderViewListAdapter because of the pull-to-refresh header
     * rows. Unwrapping it gives counts and positions that leave out headers and footers.
     */
    private static ListAdapter wrapped(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Polls for up to 30 seconds. Between checks it runs the main looper's queued work and sleeps
     * 50 ms, so background loads can finish and post their results. After one last idle the
     * condition is checked again, and the test fails if it still does not hold.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
