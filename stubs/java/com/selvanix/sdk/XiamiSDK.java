package com.selvanix.sdk;

import android.content.Context;
import android.util.Pair;

import com.selvanix.sdk.entities.Catalog;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the online-music SDK's catalog client (the SDK is not served by any registry). It reads the
 * catalog (stubs/data/sdk-catalog.json) from the loopback server whose base URL is the system property
 * xinling.sdk, searches and pages it. Every call is synchronous and answers null when it fails.
 */
public class XiamiSDK {

    public XiamiSDK(Context context, String appKey, String appSecret) {
    }

    public List<OnlineAlbum> getWeekHotAlbumsSync(int limit, int page) {
        Catalog catalog = Catalog.load();
        return catalog == null ? null : page(catalog.weekHot, limit, page);
    }

    public List<OnlineCollect> getCollectsRecommendSync(int limit, int page) {
        Catalog catalog = Catalog.load();
        return catalog == null ? null : page(catalog.collects, limit, page);
    }

    public OnlineAlbum getAlbumsDetailSync(long albumId) {
        Catalog catalog = Catalog.load();
        return catalog == null ? null : catalog.albums.get(albumId);
    }

    public OnlineCollect getCollectDetailSync(long listId) {
        Catalog catalog = Catalog.load();
        if (catalog != null) {
            for (OnlineCollect collect : catalog.collects) {
                if (collect.getListId() == listId) {
                    return collect;
                }
            }
        }
        return null;
    }

    /**
     * The quality argument is ignored here, so the song always has the one listen file from the
     * catalog, while the real SDK gives the listen file for the quality asked.
     */
    public OnlineSong findSongByIdSync(long songId, OnlineSong.Quality quality) {
        Catalog catalog = Catalog.load();
        return catalog == null ? null : catalog.songs.get(songId);
    }

    public Pair<QueryInfo, List<OnlineSong>> searchSongSync(String keyword, int limit, int page) {
        Catalog catalog = Catalog.load();
        if (catalog == null) {
            return null;
        }
        List<OnlineSong> found = new ArrayList<OnlineSong>();
        for (OnlineSong song : catalog.songs.values()) {
            if (matches(keyword, song.getSongName(), song.getSingers(), song.getAlbumName(), catalog.tags.get(song.getAlbumId()))) {
                found.add(song);
            }
        }
        return new Pair<QueryInfo, List<OnlineSong>>(new QueryInfo(found.size()), page(found, limit, page));
    }

    public Pair<QueryInfo, List<OnlineAlbum>> searchAlbumsSync(String keyword, int limit, int page) {
        Catalog catalog = Catalog.load();
        if (catalog == null) {
            return null;
        }
        List<OnlineAlbum> found = new ArrayList<OnlineAlbum>();
        for (OnlineAlbum album : catalog.albums.values()) {
            if (matches(keyword, album.getAlbumName(), album.getArtistName(), catalog.tags.get(album.getAlbumId()))) {
                found.add(album);
            }
        }
        return new Pair<QueryInfo, List<OnlineAlbum>>(new QueryInfo(found.size()), page(found, limit, page));
    }

    /** Every word of the keyword must appear in one of the texts, ignoring case. */
    private static boolean matches(String keyword, String... texts) {
        String all = "";
        for (String text : texts) {
            all += " " + text;
        }
        all = all.toLowerCase();
        String[] words = keyword == null ? new String[0] : keyword.trim().toLowerCase().split("\\s+");
        for (String word : words) {
            if (!all.contains(word)) {
                return false;
            }
        }
        return words.length > 0 && words[0].length() > 0;
    }

    /** Pages are 1-based; a page past the end is empty. */
    private static <T> List<T> page(List<T> list, int limit, int page) {
        int from = Math.max(0, (page - 1) * limit);
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + limit)));
    }
}
