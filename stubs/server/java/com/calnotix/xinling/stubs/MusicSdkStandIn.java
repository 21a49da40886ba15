package com.calnotix.xinling.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the online-music service behind the SDK stand-in (stubs/java/com/selvanix/sdk), which can't be had
 * here: a loopback HTTP server of the catalog stubs/data/sdk-catalog.json (/catalog.json), each song's audio
 * (/audio/ID.wav, an 8-bit mono 8 kHz tone of StandInHttp as long as the song's "seconds"), its LRC lyrics (/lrc/ID.lrc) and
 * covers (/cover/ID.png?size=N, N by N pixels of one solid colour). start() points the setting xinling.sdk at it.
 */
public class MusicSdkStandIn {

    public static void start() throws Exception {
        byte[] catalog = Files.readAllBytes(Paths.get("stubs/data/sdk-catalog.json"));
        final Map<Long, JsonObject> songs = new HashMap<>();
        for (JsonElement album : JsonParser.parseString(new String(catalog, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("albums")) {
            for (JsonElement song : album.getAsJsonObject().getAsJsonArray("songs")) {
                songs.put(song.getAsJsonObject().get("id").getAsLong(), song.getAsJsonObject());
            }
        }
        HttpServer server = StandInHttp.serve("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : "";
                JsonObject song = id.matches("\\d+") ? songs.get(Long.parseLong(id)) : null;
                if (path.equals("/catalog.json")) {
                    StandInHttp.send(exchange, "application/json; charset=utf-8", catalog);
                } else if (path.startsWith("/cover/")) {
                    int size = Integer.parseInt(StandInHttp.params(exchange).getOrDefault("size", "320"));
                    StandInHttp.send(exchange, "image/png", StandInHttp.png(name, size, size));
                } else if (path.startsWith("/audio/") && song != null) {
                    StandInHttp.send(exchange, "audio/wav", StandInHttp.wav(song.get("id").getAsLong(), 8000, song.get("seconds").getAsInt()));
                } else if (path.startsWith("/lrc/") && song != null && song.has("lyric")) {
                    StandInHttp.send(exchange, "text/plain; charset=utf-8", song.get("lyric").getAsString().getBytes(StandardCharsets.UTF_8));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        System.setProperty("xinling.sdk", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }
}
