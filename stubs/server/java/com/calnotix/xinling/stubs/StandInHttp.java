package com.calnotix.xinling.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in plumbing (not the app's code): the loopback HTTP server the stand-in servers run on,
 * their data files in stubs/data/, and the files their data points at: covers and banners
 * (/img/WxH/name.png, one solid colour made from the name) and track audio
 * (/audio/ID_RATE.wav, 8-bit mono at RATE samples a second: 4000 is 32 kbit/s, 8000 is 64 kbit/s;
 * a tone of a few seconds whose pitch and length come from the track id), and web pages
 * (/page/name.html and /help, a page that shows its own path).
 */
class StandInHttp {

    interface Handler {
        JsonObject answer(String path, Map<String, String> params) throws Exception;
    }

    /** Binds an ephemeral loopback port, serves /img/, /audio/, /page/, /help and the API, returns the base URL. */
    static String start(final Handler api) throws IOException {
        HttpServer server = serve("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/img/")) {
                    String[] size = path.split("/")[2].split("x");
                    send(exchange, "image/png", png(path.substring(path.lastIndexOf('/') + 1), Integer.parseInt(size[0]), Integer.parseInt(size[1])));
                } else if (path.startsWith("/audio/")) {
                    String[] name = path.substring(7, path.lastIndexOf('.')).split("_");
                    send(exchange, "audio/wav", wav(Long.parseLong(name[0]), Integer.parseInt(name[1]), seconds(Long.parseLong(name[0]))));
                } else if (path.startsWith("/page/") || path.equals("/help")) {
                    send(exchange, "text/html; charset=utf-8", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, "application/json; charset=utf-8",
                            api.answer(path, params(exchange)).toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, "application/json", "{\"result\":-3,\"ret\":-3}".getBytes(StandardCharsets.UTF_8));
            }
            exchange.close();
        });
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** A started server on an ephemeral loopback port, handling path on daemon threads. */
    static HttpServer serve(String path, HttpHandler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext(path, handler);
        server.start();
        return server;
    }

    /** Query and, for a POST, the url-encoded form, decoded as UTF-8. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = exchange.getRequestURI().getRawQuery();
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            text = text == null ? body : text + "&" + body;
        }
        if (text != null) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A data file of stubs/data/, with every text that starts with /img/, /audio/ or /page/ made absolute on base. */
    static JsonObject data(String name, String base) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/data", name), StandardCharsets.UTF_8)) {
            return absolute(JsonParser.parseReader(reader), base).getAsJsonObject();
        }
    }

    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(absolute(entry.getValue(), base));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, absolute(array.get(i), base));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String text = element.getAsString();
            if (text.matches("/(img|audio|page)/.*")) {
                return new JsonPrimitive(base + text);
            }
        }
        return element;
    }

    static JsonObject result(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        return answer;
    }

    static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Seconds of a track's audio: 2 to 4, from its id. */
    static int seconds(long id) {
        return 2 + (int) (id % 3);
    }

    /** 8-bit mono PCM WAV at the given sample rate: a tone of 220 Hz plus 20 Hz per (id mod 20). */
    static byte[] wav(long id, int rate, int seconds) {
        int samples = rate * seconds;
        double hz = 220 + 20 * (id % 20);
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate));
        }
        return wav;
    }
}
