package com.calnotix.xinling.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the online-music service behind the SDK stand-in (stubs/java/com/selvanix/sdk), which can't be had
 * here: a loopback HTTP server of the catalog stubs/data/sdk-catalog.json (/catalog.json), each song's audio
 * (/audio/ID.wav, an 8-bit mono 8 kHz tone as long as the song's "seconds"), its LRC lyrics (/lrc/ID.lrc) and
 * covers (/cover/ID.png, one solid colour). start() points the setting xinling.sdk at it.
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
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in music");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : "";
                JsonObject song = id.matches("\\d+") ? songs.get(Long.parseLong(id)) : null;
                if (path.equals("/catalog.json")) {
                    StandInHttp.send(exchange, "application/json; charset=utf-8", catalog);
                } else if (path.startsWith("/cover/")) {
                    StandInHttp.send(exchange, "image/png", StandInHttp.png(name, 320, 320));
                } else if (path.startsWith("/audio/") && song != null) {
                    StandInHttp.send(exchange, "audio/wav", wav(song.get("id").getAsLong(), song.get("seconds").getAsInt()));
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
        server.start();
        System.setProperty("xinling.sdk", "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/");
    }

    /** 8-bit mono PCM WAV at 8000 samples a second: a tone of 262 Hz plus 20 Hz per (id mod 12). */
    static byte[] wav(long id, int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        double hz = 262 + 20 * (id % 12);
        byte[] wav = new byte[44 + samples];
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) (128 + 50 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return wav;
    }
}
