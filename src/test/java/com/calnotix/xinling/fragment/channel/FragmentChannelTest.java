/*
 * Tests the channel tab's root page and the pages opened from it, using a ChannelTab opened before
 * each test and closed after it. Setup marks the stored banner as version 0 and renames its
 * entries, so the server's banner must replace them. It then waits for a non-zero stored version
 * and for the pager to show only names from the newly stored banner. The tests take the stored
 * banner, categories and recommends as expected data. They follow clicks through tab.top() for
 * pages and tab.started() for activities, and they grow paged lists by scrolling to the end and
 * pulling up.
 */
package com.calnotix.xinling.fragment.channel;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.channel.ActivityChannelPlayer;
import com.calnotix.xinling.activity.channel.ActivityChannelSelectQuality;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.fragment.channel.album.FragmentChannelAlbum;
import com.calnotix.xinling.fragment.channel.audios.FragmentChannelAudios;
import com.calnotix.xinling.fragment.channel.categories.FragmentChannelCategories;
import com.calnotix.xinling.fragment.channel.recommends.FragmentChannelRecommends;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.channel.DBChannelLikeList;
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;
import com.calnotix.xinling.model.datas.channel.DatasChannelRecommend;
import com.calnotix.xinling.model.datas.channel.DatasChannelTags;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.calnotix.xinling.fragment.channel.ChannelTab.idle;
import static com.calnotix.xinling.fragment.channel.ChannelTab.pull;
import static com.calnotix.xinling.fragment.channel.ChannelTab.rows;
import static com.calnotix.xinling.fragment.channel.ChannelTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class FragmentChannelTest {

    private ChannelTab tab;
    /**
     * The banner pager on the root channel page.
     */
    private ViewPager pager;
    /**
     * Shows the name of the banner page that is current.
     */
    private TextView caption;
    /**
     * The banner as stored once setup is done; tests pick entries from it and compare the pages
     * and the caption against it.
     */
    private List<DatasChannelNavigation> banner;

    /** The stored banner is older than the server's, which replaces it, pages included. */
    @Before
    public void openChannelTabOverAnOlderBanner() {
        // This has to run before the tab opens so that the first load sees version 0.
        storeOlderBanner();
        tab = new ChannelTab();
        pager = view(R.id.viewPager_channel_navigation);
        caption = view(R.id.textView_channel_navigation_title);
        // Version 0 was written just before, so a non-zero value means the server's banner has
        // been stored.
        waitFor("newer banner stored", () -> navigationVersion() != 0);
        banner = DatabaseApp.getInstance().getChannelNavigation();
        // The isEmpty guard is needed because containsAll on an empty list is true. Every shown
        // name must belong to the new banner, so no renamed "old " page may remain.
        waitFor("pages show the newer banner", () -> !pageNames().isEmpty() && names(banner).containsAll(pageNames()));
    }

    @After
    public void close() {
        tab.close();
    }

    @Test
    public void rootShowsBannerCategoriesAndRecommends() {
        // Moving to page 1 and back puts the pager on page 0 with the caption set for it.
        pager.setCurrentItem(1, false);
        pager.setCurrentItem(0, false);
        assertEquals(banner.get(0).name, caption.getText().toString());
        // the banner moves on by itself every 4 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(banner.get(1).name, caption.getText().toString());

        GridView categories = view(R.id.gridView_channel_categories);
        List<DatasChannelCategories> rows = DatabaseApp.getInstance().getChannelCategories();
        // A cell for every stored category is required, so that cell i can be compared with row i.
        waitFor("every category row laid out", () -> categories.getChildCount() == rows.size());
        for (int i = 0; i < rows.size(); i++) {
            View cell = categories.getChildAt(i);
            assertNotNull(((ImageView) cell.findViewById(R.id.imageView_channel_categories_item_icon)).getDrawable());
            assertEquals(rows.get(i).title, ((TextView) cell.findViewById(R.id.textView_channel_categories_item_title)).getText().toString());
        }

        GridView recommends = view(R.id.gridView_channel_recommend);
        // The count must be above zero, because otherwise 0 == 0 would pass before any data
        // arrives.
        waitFor("every recommend laid out", () -> recommends.getCount() > 0 && recommends.getChildCount() == recommends.getCount());
        assertEquals(((DatasChannelRecommend) recommends.getItemAtPosition(0)).nameTags,
                ((TextView) recommends.getChildAt(0).findViewById(R.id.textView_channel_main_recommend_item_title)).getText().toString());
    }

    /** A pull asks the server again: it reports a changed visibility, so the stored banner is reread and its pages rebuilt. */
    @Test
    public void pullDownRereadsTheBannerAndRebuildsItsPages() {
        // 1 - visiable turns 0 into 1 and 1 into 0, so the stored value no longer matches what the
        // server sends.
        DatabaseApp.getInstance().exeSQLCommand("update version_channel set visiable=1-visiable where modelname='channel_navigation'");
        // The names are read after the renaming, so the wait below passes only when the pages are
        // built from the reread table.
        DatabaseApp.getInstance().exeSQLCommand("update channel_navigation set name='old ' || name");
        List<String> stored = names(DatabaseApp.getInstance().getChannelNavigation());
        PullToRefreshScrollView scroll = view(R.id.pullrefresh_scrollview_main_channel_content);
        pull(scroll, true);
        // The indicator shows at once after the pull, before the server's answer arrives.
        assertTrue(scroll.isRefreshing());
        waitFor("pages rebuilt", () -> !pageNames().isEmpty() && stored.containsAll(pageNames()));
        // The caption must name the page at the pager's current position.
        assertEquals(stored.get(pager.getCurrentItem()), caption.getText().toString());
        waitFor("indicator closed", () -> !scroll.isRefreshing());
    }

    @Test
    public void bannerOpensItsWebPageOrItsAlbum() {
        DatasChannelNavigation web = null, album = null;
        // Each kind keeps its last match: a url containing "http" is a web page, any other
        // non-empty url is an album, and an empty url is neither. The banner must hold both kinds.
        for (DatasChannelNavigation entry : banner) {
            if (entry.url.contains("http")) {
                web = entry;
            } else if (!entry.url.isEmpty()) {
                album = entry;
            }
        }
        clickPage(web);
        // The click only records the intent, so the web screen is built here from that intent.
        Intent intent = tab.started(ActivityWeb.class);
        ActivityWeb activityWeb = Robolectric.buildActivity(ActivityWeb.class, intent).setup().get();
        // The WebView must have loaded exactly the entry's url.
        assertEquals(web.url, shadowOf((WebView) activityWeb.findViewById(R.id.webView_content)).getLastLoadedUrl());
        activityWeb.findViewById(R.id.imageButtonLeft).performClick();
        assertTrue(activityWeb.isFinishing());

        // An album page opened from the banner takes the entry's name as its title.
        assertEquals(album.name, title(openBannerAlbum(album).getView()));
    }

    @Test
    public void albumTracksCanBeLikedDownloadedPagedAndPlayed() {
        // the banner's last album is the long one, more than a page of 50 tracks
        DatasChannelNavigation album = null;
        for (DatasChannelNavigation entry : banner) {
            if (!entry.url.isEmpty() && !entry.url.contains("http")) {
                album = entry;
            }
        }
        View page = openBannerAlbum(album).getView();
        PullToRefreshListView trackList = (PullToRefreshListView) page.findViewById(R.id.listView_channel_audios);
        assertEquals(album.name, ((TextView) page.findViewById(R.id.textView_channel_audios_head_album_name)).getText().toString());

        Button like = (Button) page.findViewById(R.id.textView_channel_audios_head_album_likealbum);
        like.performClick();
        // An album entry's url is its numeric id. Each click on like toggles the liked state, so
        // the count goes to 1 and then back to 0.
        assertEquals(1, DBChannelLikeList.getInstance().getCount(Long.parseLong(album.url)));
        like.performClick();
        assertEquals(0, DBChannelLikeList.getInstance().getCount(Long.parseLong(album.url)));

        page.findViewById(R.id.textView_channel_audios_head_album_donwloadall).performClick();
        // Download all fetches every track before it opens quality selection. Each poll of
        // started() takes intents off the queue.
        waitFor("all tracks fetched", () -> tab.started(ActivityChannelSelectQuality.class) != null);
        ListView tracks = trackList.getRefreshableView();
        // While the list is at its top, child indexes start with the header rows, so the first
        // track is the child at the header count.
        int firstRow = tracks.getHeaderViewsCount();
        tracks.getChildAt(firstRow).findViewById(R.id.button_channel_audios_item_audio_download).performClick();
        // The single-track download must open quality selection as well, and its intent is looked
        // for again here.
        assertNotNull(tab.started(ActivityChannelSelectQuality.class));

        // The first page holds 50 tracks.
        assertEquals(50, rows(trackList));
        // The pull up must start from the list's end so that it asks for the next page.
        scrollToEnd(trackList);
        pull(trackList, false);
        waitFor("next tracks page", () -> rows(trackList) > 50);

        // The list returns to its top so that child firstRow is the first track again.
        tracks.setSelection(0);
        idle();
        // The position passed includes the headers and matches the child being clicked.
        tracks.performItemClick(tracks.getChildAt(firstRow), firstRow, tracks.getItemIdAtPosition(firstRow));
        assertNotNull(tab.started(ActivityChannelPlayer.class));
    }

    /** The first recommend's category and tag: more than one page (20) of hot albums. */
    @Test
    public void categoryOpensItsTagsAndATagItsHotAlbumsPagedOnPullUp() {
        GridView recommends = view(R.id.gridView_channel_recommend);
        GridView categories = view(R.id.gridView_channel_categories);
        waitFor("grids", () -> recommends.getCount() > 0 && categories.getChildCount() > 0);
        DatasChannelRecommend recommend = (DatasChannelRecommend) recommends.getItemAtPosition(0);
        int at = 0;
        // The recommend's category must be in the grid, because this search stops only on a match.
        while (((DatasChannelCategories) categories.getItemAtPosition(at)).idCategories != recommend.idCategories) {
            at++;
        }
        DatasChannelCategories category = (DatasChannelCategories) categories.getItemAtPosition(at);
        categories.performItemClick(categories.getChildAt(at), at, at);
        idle();
        FragmentChannelCategories page = (FragmentChannelCategories) tab.top();
        assertEquals(category.title, title(page.getView()));
        GridView tags = ((PullToRefreshGridView) page.getView().findViewById(R.id.gridView_categories)).getRefreshableView();
        waitFor("tags", () -> tags.getChildCount() > 0);
        int t = 0;
        // In the same way, a tag named as the recommend must be among the loaded tags.
        while (!((DatasChannelTags) tags.getItemAtPosition(t)).name.equals(recommend.nameTags)) {
            t++;
        }
        tags.performItemClick(tags.getChildAt(t), t, t);
        idle();
        FragmentChannelAlbum albums = (FragmentChannelAlbum) tab.top();
        assertEquals(recommend.nameTags, title(albums.getView()));
        PullToRefreshListView albumList = (PullToRefreshListView) albums.getView().findViewById(R.id.listView_channel_album);
        waitFor("hot albums", () -> rows(albumList) > 0);

        int first = rows(albumList);
        scrollToEnd(albumList);
        pull(albumList, false);
        waitFor("second page appended", () -> rows(albumList) > first);
        // a pull past the last page is answered with a non-zero ret: nothing is added and the indicator closes
        int all = rows(albumList);
        scrollToEnd(albumList);
        pull(albumList, false);
        // The wait is on the indicator rather than on a count, because the row count must not
        // change.
        waitFor("indicator closed", () -> !albumList.isRefreshing());
        assertEquals(all, rows(albumList));
    }

    @Test
    public void moreRecommendsOpensTheRecommendPageAndARecommendItsAlbums() {
        // The more button pushes the recommends page onto the channel stack.
        view(R.id.imageButton_channel_recommend_more).performClick();
        idle();
        FragmentChannelRecommends page = (FragmentChannelRecommends) tab.top();
        GridView grid = ((PullToRefreshGridView) page.getView().findViewById(R.id.gridView_recommends)).getRefreshableView();
        waitFor("recommends", () -> grid.getChildCount() > 0);
        DatasChannelRecommend first = (DatasChannelRecommend) grid.getItemAtPosition(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        FragmentChannelAlbum albums = (FragmentChannelAlbum) tab.top();
        assertEquals(first.nameTags, title(albums.getView()));
        waitFor("hot albums", () -> rows((PullToRefreshListView) albums.getView().findViewById(R.id.listView_channel_album)) > 0);

        albums.getView().findViewById(R.id.imageButtonLeft).performClick();
        idle();
        // The same instance, still visible, shows that the recommends page was kept under the
        // album page and not rebuilt.
        assertTrue(tab.top() == page && page.isVisible());
    }

    /**
     * The method clicks the entry's banner page and returns the album page only once its track
     * list has rows.
     */
    private FragmentChannelAudios openBannerAlbum(DatasChannelNavigation album) {
        clickPage(album);
        FragmentChannelAudios audios = (FragmentChannelAudios) tab.top();
        waitFor("album tracks", () -> rows((PullToRefreshListView) audios.getView().findViewById(R.id.listView_channel_audios)) > 0);
        return audios;
    }

    /**
     * The pager is first moved to the entry's position and allowed to settle, so that the entry's
     * page is among its children.
     */
    private void clickPage(DatasChannelNavigation entry) {
        pager.setCurrentItem(banner.indexOf(entry), false);
        idle();
        // The children include the pages kept next to the current one, so each page is matched by
        // its tag's name and not by its index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View image = image(pager.getChildAt(i));
            if (((DatasChannelNavigation) image.getTag()).name.equals(entry.name)) {
                image.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no page for " + entry.name);
    }

    private List<String> pageNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object tag = image(pager.getChildAt(i)).getTag();
            // An image with no tag adds null, so a page without data is kept in the list instead
            // of being skipped.
            names.add(tag == null ? null : ((DatasChannelNavigation) tag).name);
        }
        return names;
    }

    /** A banner page's image, inside the fragment's own wrapping. */
    private static View image(View page) {
        // The method takes the first child at each level until it reaches the image.
        while (!(page instanceof ImageView)) {
            page = ((ViewGroup) page).getChildAt(0);
        }
        return page;
    }

    private static List<String> names(List<DatasChannelNavigation> entries) {
        List<String> names = new ArrayList<>();
        for (DatasChannelNavigation entry : entries) {
            names.add(entry.name);
        }
        return names;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.textViewTitle)).getText().toString();
    }

    private static void scrollToEnd(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // For example, 1 header, 50 rows and 1 footer give a count of 52, so position 50 (the last
        // track) is selected.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle();
    }

    private static void storeOlderBanner() {
        // With version 0 the server's banner counts as newer, and the "old " prefix makes the
        // stored names differ from the server's.
        DatabaseApp.getInstance().exeSQLCommand("update version_channel set currentversion=0 where modelname='channel_navigation'");
        DatabaseApp.getInstance().exeSQLCommand("update channel_navigation set name='old ' || name");
    }

    private static int navigationVersion() {
        // This is the version currently stored for the banner, read back from the database.
        return DatabaseApp.getInstance().getChannelVersionDatas("channel_navigation").currentVersion;
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Ids are looked up in the root channel fragment's view, not in the page that is on top of
        // the stack.
        return (T) FragmentChannelRoot.getInstance().getView().findViewById(id);
    }
}
