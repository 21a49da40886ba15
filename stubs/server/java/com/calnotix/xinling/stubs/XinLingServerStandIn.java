package com.calnotix.xinling.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the XinLing web service (one endpoint /WebService.asmx/SDK, dispatched on "method"),
 * which can't be had here. A loopback HTTP server answering from stubs/data/xinling-server.json:
 * data versions, banners, hot search words and channel recommends; accounts, song lists and U-disk
 * authorisations kept in memory. Every answer is bare JSON with "result" (0 = done); a sign_app that
 * is not md5(auth_code + device_id + method) answers result -1.
 * start() points the app's setting xinling.server at it, and routes to it the host xinling.invalid,
 * which the prebuilt database's image and page URLs name (the database is built before the port is
 * known), and the hosts of the help and device-info pages, which it serves as plain pages.
 */
public class XinLingServerStandIn {

    private static final List<String> ROUTED_HOSTS = Arrays.asList("xinling.invalid", "www.helpsite.example", "www.vendor.example");

    private static JsonObject data;
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, JsonArray> songLists = new HashMap<>();
    private static final Map<String, JsonArray> udiskUsers = new HashMap<>();

    public static void start() throws Exception {
        String base = StandInHttp.start(XinLingServerStandIn::answer);
        data = StandInHttp.data("xinling-server.json", base);
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            users.put(u.get("usertype").getAsString() + "/" + u.get("userid").getAsString(), u);
        }
        for (JsonElement device : data.getAsJsonArray("udisk_devices")) {
            JsonObject d = device.getAsJsonObject();
            udiskUsers.put(d.get("udiskid").getAsString(), d.getAsJsonArray("users"));
        }
        System.setProperty("xinling.server", base);
        final URI uri = URI.create(base);
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(uri.getHost(), uri.getPort()));
        final ProxySelector others = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI target) {
                if (ROUTED_HOSTS.contains(target.getHost())) {
                    return Collections.singletonList(proxy);
                }
                return others.select(target);
            }

            @Override
            public void connectFailed(URI target, SocketAddress address, IOException e) {
            }
        });
    }

    private static synchronized JsonObject answer(String path, Map<String, String> p) throws Exception {
        String method = p.getOrDefault("method", "");
        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
                (p.get("auth_code") + p.get("device_id") + method).getBytes(StandardCharsets.UTF_8))));
        if (!path.equals("/WebService.asmx/SDK") || !sign.equalsIgnoreCase(p.get("sign_app"))) {
            return StandInHttp.result(-1);
        }
        JsonObject answer = StandInHttp.result(0);
        String user = p.get("usertype") + "/" + p.get("userid");
        switch (method) {
            case "getMusicVersion":
                answer.add("music_config_version", data.get("music_config_version"));
                break;
            case "getMusicNavigation":
                answer.add("music_navigation", data.get("music_navigation"));
                break;
            case "getMusicSearchKey":
                answer.add("music_searchkey", keys("music_searchkey"));
                break;
            case "getChannelVersion":
                answer.add("channel_config_version", data.get("channel_config_version"));
                break;
            case "getChannelNavigation":
                answer.add("channel_navigation", data.get("channel_navigation"));
                break;
            case "getChannelSearchKey":
                answer.add("channel_searchalbumskey", keys("channel_searchalbumskey"));
                answer.add("channel_searchaudioskey", keys("channel_searchaudioskey"));
                break;
            case "getChannelRecommend":
                answer.add("channel_recommend", data.get("channel_recommend"));
                break;
            case "User_Regist":
                if (users.containsKey(user)) {
                    return StandInHttp.result(1);
                }
                JsonObject stored = new JsonObject();
                for (Map.Entry<String, String> entry : p.entrySet()) {
                    if (!entry.getKey().matches("auth_code|device_id|method|sign_app")) {
                        stored.addProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (!stored.has("openid")) {
                    stored.addProperty("openid", p.get("userid"));
                }
                users.put(user, stored);
                answer.add("userinfo", userinfo(stored));
                break;
            case "User_Login":
                JsonObject known = users.get(user);
                if (known == null || !known.get("password").getAsString().equals(p.get("password"))) {
                    return StandInHttp.result(1);
                }
                answer.add("userinfo", userinfo(known));
                break;
            case "User_IsExist":
                return StandInHttp.result(users.containsKey(user) ? 1 : 0);
            case "User_UpdatePsd":
                if (!users.containsKey(user)) {
                    return StandInHttp.result(1);
                }
                users.get(user).addProperty("password", p.get("password"));
                break;
            case "syncUserSongList":
                songLists.put(p.get("userType") + "/" + p.get("userId"), JsonParser.parseString(p.get("songlist")).getAsJsonArray());
                break;
            case "getUserSongList":
                answer.add("user_song_list", songLists.getOrDefault(p.get("userType") + "/" + p.get("userId"), new JsonArray()));
                break;
            case "UDisk_AuthUDiskId":
                return StandInHttp.result(udiskUsers.containsKey(p.get("udiskid")) ? 0 : 1);
            case "UDisk_ListAuth":
            case "UDisk_AuthUser":
            case "UDisk_UnAuthUser":
                JsonArray list = udiskUsers.get(p.get("udiskid"));
                JsonObject row = list == null ? null : find(list, user);
                if (list == null || (method.equals("UDisk_UnAuthUser") && row == null)) {
                    return StandInHttp.result(1);
                }
                if (!method.equals("UDisk_ListAuth")) {
                    list.remove(row);
                }
                if (method.equals("UDisk_AuthUser")) {
                    row = new JsonObject();
                    row.addProperty("udiskid", p.get("udiskid"));
                    row.addProperty("usertype", Integer.parseInt(p.get("usertype")));
                    for (String key : new String[] { "userid", "username", "userheadshot", "macaddress" }) {
                        row.addProperty(key, p.getOrDefault(key, ""));
                    }
                    row.addProperty("state", 0);
                    list.add(row);
                }
                if (!method.equals("UDisk_UnAuthUser")) {
                    answer.add("udisk_userlist", list);
                }
                break;
            default:
                return StandInHttp.result(-2);
        }
        return answer;
    }

    private static JsonObject find(JsonArray list, String user) {
        for (JsonElement element : list) {
            JsonObject u = element.getAsJsonObject();
            if ((u.get("usertype").getAsString() + "/" + u.get("userid").getAsString()).equals(user)) {
                return u;
            }
        }
        return null;
    }

    private static JsonArray keys(String name) {
        JsonArray keys = new JsonArray();
        for (JsonElement word : data.getAsJsonArray(name)) {
            JsonObject key = new JsonObject();
            key.add("search_key", word);
            keys.add(key);
        }
        return keys;
    }

    private static JsonArray userinfo(JsonObject user) {
        JsonObject shown = user.deepCopy();
        shown.remove("password");
        JsonArray userinfo = new JsonArray();
        userinfo.add(shown);
        return userinfo;
    }
}
