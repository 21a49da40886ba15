package com.calnotix.xinling.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the channel (audio album) open API behind the Channel tab, which can't be had here.
 * A loopback HTTP server answering the six routes the app calls from stubs/data/channel-api.json:
 * a category's tags, a category's albums of a tag, album and track search, an album's tracks and
 * one album; paged for real (1-based), a page past the end or an album with no tracks answers a non-zero ret.
 * start() points the app's setting xinling.channel at it.
 */
public class ChannelApiStandIn {

    private static final SimpleDateFormat ZONED = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private static final SimpleDateFormat UTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    private static JsonObject data;
    private static String base;

    public static void start() throws Exception {
        UTC.setTimeZone(TimeZone.getTimeZone("UTC"));
        base = StandInHttp.start(ChannelApiStandIn::answer);
        data = StandInHttp.data("channel-api.json", base);
        System.setProperty("xinling.channel", base);
    }

    private static synchronized JsonObject answer(String path, Map<String, String> params) throws Exception {
        String[] parts = path.substring(1).split("/");
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 1;
        int perPage = params.containsKey("per_page") ? Integer.parseInt(params.get("per_page")) : 20;
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 0);
        if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("tags")) {
            JsonObject category = find(data.getAsJsonArray("categories"), Long.parseLong(parts[1]));
            if (category == null) {
                return error(answer);
            }
            JsonArray tags = new JsonArray();
            for (JsonElement name : category.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.add("name", name);
                tag.addProperty("cover_url_small", base + "/img/80x80/tag_" + parts[1] + "_" + name.getAsString().hashCode() + ".png");
                tag.addProperty("cover_url_large", base + "/img/320x320/tag_" + parts[1] + "_" + name.getAsString().hashCode() + ".png");
                tags.add(tag);
            }
            answer.add("tags", tags);
        } else if (parts.length == 3 && parts[0].equals("categories") && parts[2].equals("hot_albums")) {
            String tag = params.getOrDefault("tag", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                JsonObject a = album.getAsJsonObject();
                if (a.get("category_id").getAsString().equals(parts[1])
                        && (tag.isEmpty() || ("," + a.get("tags").getAsString() + ",").contains("," + tag + ","))) {
                    found.add(album(a));
                }
            }
            answer.addProperty("category_id", Integer.parseInt(parts[1]));
            return list(answer, "albums", found, page, perPage);
        } else if (parts.length == 2 && parts[0].equals("search")) {
            String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement album : data.getAsJsonArray("albums")) {
                JsonObject a = album.getAsJsonObject();
                if (parts[1].equals("albums")) {
                    if (matches(q, a.get("title"), a.get("tags"), a.get("nickname"))) {
                        found.add(searchAlbum(a));
                    }
                } else {
                    for (JsonObject track : tracks(a)) {
                        if (matches(q, track.get("title"), track.get("nickname"))) {
                            found.add(searchTrack(a, track));
                        }
                    }
                }
            }
            return list(answer, parts[1], found, page, perPage);
        } else if (parts.length >= 2 && parts[0].equals("albums")) {
            JsonObject a = find(data.getAsJsonArray("albums"), Long.parseLong(parts[1]));
            if (a == null) {
                return error(answer);
            }
            JsonObject album = album(a);
            album.add("category_id", a.get("category_id"));
            if (parts.length == 3 && parts[2].equals("tracks")) {
                List<JsonObject> all = tracks(a);
                if ("false".equals(params.get("is_asc"))) {
                    Collections.reverse(all);
                }
                List<JsonObject> tracks = page(all, page, perPage);
                if (tracks.isEmpty()) {
                    return error(answer);
                }
                JsonArray array = new JsonArray();
                tracks.forEach(array::add);
                album.add("tracks", array);
                paging(answer, page, perPage, all.size());
            }
            answer.add("album", album);
        } else {
            return error(answer);
        }
        return answer;
    }

    private static JsonObject error(JsonObject answer) {
        answer.addProperty("ret", 1);
        answer.addProperty("msg", "not found");
        return answer;
    }

    /** One page of a list; an empty page other than the first is past the end. */
    private static JsonObject list(JsonObject answer, String key, List<JsonObject> found, int page, int perPage) {
        List<JsonObject> items = page(found, page, perPage);
        if (items.isEmpty() && page != 1) {
            return error(answer);
        }
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        paging(answer, page, perPage, found.size());
        answer.add(key, array);
        return answer;
    }

    private static void paging(JsonObject answer, int page, int perPage, int total) {
        answer.addProperty("per_page", perPage);
        answer.addProperty("page", page);
        answer.addProperty("total_count", total);
    }

    private static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = (page - 1) * perPage;
        if (page < 1 || from >= all.size()) {
            return new ArrayList<>();
        }
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    private static boolean matches(String q, JsonElement... fields) {
        for (JsonElement field : fields) {
            if (!q.isEmpty() && field.getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject find(JsonArray array, long id) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get("id").getAsLong() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static void covers(JsonObject target, String name) {
        target.addProperty("cover_url_small", base + "/img/80x80/" + name + ".png");
        target.addProperty("cover_url_middle", base + "/img/160x160/" + name + ".png");
        target.addProperty("cover_url_large", base + "/img/320x320/" + name + ".png");
    }

    /** The album object of the category, album and track routes. */
    private static JsonObject album(JsonObject a) {
        JsonObject album = new JsonObject();
        album.add("id", a.get("id"));
        album.add("title", a.get("title"));
        covers(album, "album_" + a.get("id").getAsString());
        album.add("intro", a.get("intro"));
        album.add("tags", a.get("tags"));
        album.add("last_uptrack_at", a.get("last_uptrack_at"));
        album.add("nickname", a.get("nickname"));
        album.addProperty("avatar_url", base + "/img/80x80/anchor_" + a.get("id").getAsString() + ".png");
        album.addProperty("tracks_count", tracks(a).size());
        album.add("plays_count", a.get("plays_count"));
        return album;
    }

    private static JsonObject searchAlbum(JsonObject a) throws Exception {
        JsonObject album = album(a);
        album.add("category_id", a.get("category_id"));
        album.add("category_title", find(data.getAsJsonArray("categories"), a.get("category_id").getAsLong()).get("title"));
        album.addProperty("updated_at", utc(a.get("last_uptrack_at").getAsString()));
        return album;
    }

    /** The album's tracks, from its list of titles or its number of numbered episodes; ids are album id * 1000 + n. */
    private static List<JsonObject> tracks(JsonObject a) {
        List<String> titles = new ArrayList<>();
        if (a.has("tracks")) {
            a.getAsJsonArray("tracks").forEach(title -> titles.add(title.getAsString()));
        } else {
            for (int i = 1; i <= a.get("episodes").getAsInt(); i++) {
                titles.add(a.get("title").getAsString() + " 第" + i + "集");
            }
        }
        List<JsonObject> tracks = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            long id = a.get("id").getAsLong() * 1000 + i + 1;
            JsonObject track = new JsonObject();
            track.addProperty("id", id);
            track.addProperty("title", titles.get(i));
            covers(track, "track_" + id);
            track.addProperty("play_url_32", base + "/audio/" + id + "_4000.wav");
            track.addProperty("play_url_64", base + "/audio/" + id + "_8000.wav");
            track.addProperty("duration", StandInHttp.seconds(id));
            track.add("nickname", a.get("nickname"));
            track.addProperty("plays_count", a.get("plays_count").getAsLong() / titles.size());
            track.addProperty("comments_count", 0);
            track.addProperty("favorites_count", 0);
            track.add("created_at", a.get("last_uptrack_at"));
            tracks.add(track);
        }
        return tracks;
    }

    private static JsonObject searchTrack(JsonObject a, JsonObject track) throws Exception {
        track.add("category_id", a.get("category_id"));
        track.add("album_id", a.get("id"));
        track.add("album_title", a.get("title"));
        track.addProperty("created_at", utc(a.get("last_uptrack_at").getAsString()));
        return track;
    }

    /** The search routes give times in UTC with a literal Z. */
    private static String utc(String zoned) throws Exception {
        return UTC.format(ZONED.parse(zoned));
    }
}
