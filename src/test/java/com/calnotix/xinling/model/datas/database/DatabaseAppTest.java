/*
 * Checks that on first start the bundled database file is in the app's database folder and that
 * DatabaseApp reads its music and channel tables: version rows, navigation, categories, hot keys
 * and banners. Each check compares a first row or a size, so the test follows the contents of the
 * bundled asset.
 */
package com.calnotix.xinling.model.datas.database;

import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.channel.DatasChannelCategories;
import com.calnotix.xinling.model.datas.channel.DatasChannelNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(HostRunner.class)
public class DatabaseAppTest {

    @Test
    public void firstStartCopiesTheAssetIntoTheDatabaseFolder() {
        // The file is checked before DatabaseApp.getInstance is called here, so it must have been
        // copied already.
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("XinLingApp.sqlite").isFile());
        DatabaseApp db = DatabaseApp.getInstance();
        assertEquals(1, db.getMusicVersionData("music_search").currentVersion);
        assertEquals(1, db.getChannelVersionDatas("channel_navigation").visiable);
        assertEquals("新歌速递", db.getMusicNavigation().get(0).name);
        assertEquals("流行", db.getMusicCategories().get(0).searchkey);
        assertTrue(db.getMusicSearchHotKey().size() > 18);
        DatasChannelNavigation banner = db.getChannelNavigation().get(0);
        assertEquals("3001", banner.url);
        assertTrue(banner.image.startsWith("http://"));
        DatasChannelCategories category = db.getChannelCategories().get(0);
        // The category image is a drawable name: with _normal appended it must resolve in the app
        // package, since getIdentifier returns 0 when no such resource exists.
        assertTrue(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(category.image + "_normal", "drawable", "com.calnotix.xinling") != 0);
        assertEquals("悬疑", db.getChannelSearchAlbumHotKey().get(0));
        assertEquals("晴天", db.getChannelSearchAudiosHotKey().get(0));
    }
}
