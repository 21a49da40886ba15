package com.calnotix.xinling.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the song-recognition service behind the Doreso SDK stand-in (stubs/java/com/doreso), which
 * can't be had here. Its reference clips are the melodies of stubs/data/doreso-clips.json, played as tones.
 * POST /recognize takes 8 kHz 16-bit mono PCM and answers {"tracks":[{"name":...}]} with the clip whose
 * note-per-frame sequence matches the audio at some offset, or {"tracks":[]}. start() points the setting
 * xinling.doreso at it.
 */
public class DoresoStandIn {
    static final int RATE = 8000;
    static final int FRAME = 512;
    private static final Map<String, int[]> references = new LinkedHashMap<>();

    public static void start() throws Exception {
        for (JsonElement clip : data().getAsJsonArray("clips")) {
            String name = clip.getAsJsonObject().get("name").getAsString();
            references.put(name, notesPerFrame(clip(name)));
        }
        HttpServer server = StandInHttp.serve("/recognize", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            short[] pcm = new short[body.length / 2];
            ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
            JsonArray tracks = new JsonArray();
            String name = recognize(pcm);
            if (name != null) {
                JsonObject track = new JsonObject();
                track.addProperty("name", name);
                tracks.add(track);
            }
            JsonObject answer = new JsonObject();
            answer.add("tracks", tracks);
            StandInHttp.send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        System.setProperty("xinling.doreso", "127.0.0.1:" + server.getAddress().getPort());
    }

    /** The reference clip of a song as 8 kHz 16-bit PCM, or null when there is none. */
    public static short[] clip(String name) throws Exception {
        JsonObject data = data();
        for (JsonElement clip : data.getAsJsonArray("clips")) {
            if (clip.getAsJsonObject().get("name").getAsString().equals(name)) {
                JsonArray notes = clip.getAsJsonObject().getAsJsonArray("notes");
                int[] midi = new int[notes.size()];
                for (int i = 0; i < midi.length; i++) {
                    midi[i] = notes.get(i).getAsInt();
                }
                return melody(midi, data.get("noteMs").getAsInt());
            }
        }
        return null;
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/doreso-clips.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Tones of the given MIDI notes, each noteMs long with a short fade in and out. */
    public static short[] melody(int[] midi, int noteMs) {
        int perNote = RATE * noteMs / 1000;
        short[] pcm = new short[perNote * midi.length];
        for (int n = 0; n < midi.length; n++) {
            double hz = 440 * Math.pow(2, (midi[n] - 69) / 12.0);
            for (int i = 0; i < perNote; i++) {
                double envelope = Math.min(1, Math.min(i, perNote - i) / (RATE * 0.01));
                double t = (double) i / RATE;
                pcm[n * perNote + i] = (short) (9000 * envelope * (Math.sin(2 * Math.PI * hz * t) + 0.3 * Math.sin(4 * Math.PI * hz * t)));
            }
        }
        return pcm;
    }

    /** The song whose clip agrees with the audio on most voiced frames (more than 60% of 20 or more). */
    static String recognize(short[] pcm) {
        int[] query = notesPerFrame(pcm);
        String best = null;
        double bestScore = 0.6;
        for (Map.Entry<String, int[]> reference : references.entrySet()) {
            int[] ref = reference.getValue();
            for (int offset = -query.length; offset < ref.length; offset++) {
                int voiced = 0;
                int same = 0;
                for (int i = 0; i < query.length; i++) {
                    int j = i + offset;
                    if (j >= 0 && j < ref.length && query[i] >= 0 && ref[j] >= 0) {
                        voiced++;
                        if (query[i] == ref[j]) {
                            same++;
                        }
                    }
                }
                if (voiced >= 20 && (double) same / voiced > bestScore) {
                    bestScore = (double) same / voiced;
                    best = reference.getKey();
                }
            }
        }
        return best;
    }

    /** For each frame, the MIDI note (36..96) with the most energy (Goertzel), or -1 for a quiet frame. */
    static int[] notesPerFrame(short[] pcm) {
        int[] notes = new int[pcm.length / FRAME];
        for (int f = 0; f < notes.length; f++) {
            double total = 0;
            for (int i = 0; i < FRAME; i++) {
                total += (double) pcm[f * FRAME + i] * pcm[f * FRAME + i];
            }
            notes[f] = -1;
            if (total / FRAME < 1e5) {
                continue;
            }
            double bestPower = 0;
            for (int midi = 36; midi <= 96; midi++) {
                double coefficient = 2 * Math.cos(2 * Math.PI * 440 * Math.pow(2, (midi - 69) / 12.0) / RATE);
                double s1 = 0;
                double s2 = 0;
                for (int i = 0; i < FRAME; i++) {
                    double s = pcm[f * FRAME + i] + coefficient * s1 - s2;
                    s2 = s1;
                    s1 = s;
                }
                double power = s1 * s1 + s2 * s2 - coefficient * s1 * s2;
                if (power > bestPower) {
                    bestPower = power;
                    notes[f] = midi;
                }
            }
        }
        return notes;
    }
}
