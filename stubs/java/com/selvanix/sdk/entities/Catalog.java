package com.selvanix.sdk.entities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the online-music SDK: the catalog read from the loopback server at the system property xinling.sdk.
 * Song audio, covers and lyrics are files of that server: audio/ID.wav, cover/ID.png, lrc/ID.lrc.
 */
public class Catalog {

    public final Map<Long, OnlineAlbum> albums = new LinkedHashMap<Long, OnlineAlbum>();
    public final Map<Long, OnlineSong> songs = new LinkedHashMap<Long, OnlineSong>();
    public final List<OnlineAlbum> weekHot = new ArrayList<OnlineAlbum>();
    public final List<OnlineCollect> collects = new ArrayList<OnlineCollect>();
    /** Search words (genres, languages) of each album. */
    public final Map<Long, String> tags = new HashMap<Long, String>();

    private static String baseUrl() {
        return System.getProperty("xinling.sdk", "http://127.0.0.1/");
    }

    /** The catalog as the server holds it now, or null when it can't be read. */
    public static Catalog load() {
        try {
            InputStream in = new URL(baseUrl() + "catalog.json").openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Catalog(new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    private Catalog(JSONObject json) throws Exception {
        String base = baseUrl();
        JSONArray jsonAlbums = json.getJSONArray("albums");
        for (int i = 0; i < jsonAlbums.length(); i++) {
            JSONObject a = jsonAlbums.getJSONObject(i);
            OnlineAlbum album = new OnlineAlbum();
            album.albumId = a.getLong("id");
            album.albumName = a.getString("name");
            album.artistName = a.getString("artist");
            album.description = a.optString("description");
            album.imageUrl = base + "cover/" + album.albumId + ".png";
            tags.put(album.albumId, a.optString("tags"));
            JSONArray jsonSongs = a.getJSONArray("songs");
            for (int j = 0; j < jsonSongs.length(); j++) {
                JSONObject s = jsonSongs.getJSONObject(j);
                OnlineSong song = new OnlineSong();
                song.songId = s.getLong("id");
                song.songName = s.getString("name");
                song.singers = album.artistName;
                song.albumId = album.albumId;
                song.albumName = album.albumName;
                song.artistName = album.artistName;
                song.imageUrl = album.imageUrl;
                song.listenFile = base + "audio/" + song.songId + ".wav";
                song.lyricFile = s.has("lyric") ? base + "lrc/" + song.songId + ".lrc" : "";
                song.cdSerial = 1;
                song.track = j + 1;
                album.songs.add(song);
                songs.put(song.songId, song);
            }
            albums.put(album.albumId, album);
        }
        JSONArray jsonWeekHot = json.getJSONArray("weekHot");
        for (int i = 0; i < jsonWeekHot.length(); i++) {
            weekHot.add(albums.get(jsonWeekHot.getLong(i)));
        }
        JSONArray jsonCollects = json.getJSONArray("collects");
        for (int i = 0; i < jsonCollects.length(); i++) {
            JSONObject c = jsonCollects.getJSONObject(i);
            OnlineCollect collect = new OnlineCollect();
            collect.listId = c.getLong("id");
            collect.collectName = c.getString("name");
            collect.userName = c.getString("user");
            collect.description = c.optString("description");
            collect.imageUrl = base + "cover/" + collect.listId + ".png";
            JSONArray ids = c.getJSONArray("songs");
            for (int j = 0; j < ids.length(); j++) {
                collect.songs.add(songs.get(ids.getLong(j)));
            }
            collects.add(collect);
        }
    }
}
