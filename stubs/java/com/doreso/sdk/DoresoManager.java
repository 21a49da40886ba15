package com.doreso.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.doreso.sdk.utils.DoresoMusicTrack;
import com.doreso.sdk.utils.DoresoUtils;

/**
 * Stand-in for the Doreso recognition SDK (not served). It gathers the 8 kHz 16-bit mono PCM it
 * is fed and, on stopRecognize, posts it to the recognition server (DoresoUtils.getServer),
 * which matches it against its reference clips. The answer ends the run with exactly one
 * listener call on the main thread; a cancelled run reports nothing.
 */
public class DoresoManager {
	public static final int ERROR_SERVICE = 2001;
	private final DoresoConfig config;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ByteArrayOutputStream audio = new ByteArrayOutputStream();
	private boolean running = false;
	private int run = 0;

	public DoresoManager(DoresoConfig config) {
		this.config = config;
	}

	/** False when there is no network to reach the service. */
	public synchronized boolean startRecognize() {
		ConnectivityManager manager = (ConnectivityManager) config.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		run++;
		running = true;
		return true;
	}

	public synchronized void doRecognize(byte[] pcm) {
		audio.write(pcm, 0, pcm.length);
	}

	public synchronized void stopRecognize() {
		if (!running) {
			return;
		}
		running = false;
		final byte[] pcm = audio.toByteArray();
		audio = new ByteArrayOutputStream();
		final int thisRun = run;
		new Thread() {
			@Override
			public void run() {
				DoresoMusicTrack[] tracks = null;
				String error = null;
				if (pcm.length > 0) {
					try {
						tracks = recognize(pcm);
					} catch (Exception e) {
						error = String.valueOf(e.getMessage());
					}
				}
				answer(thisRun, pcm.length == 0, tracks, error);
			}
		}.start();
	}

	public synchronized void cancel() {
		running = false;
		run++;
		audio = new ByteArrayOutputStream();
	}

	private void answer(final int thisRun, final boolean empty, final DoresoMusicTrack[] tracks, final String error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (DoresoManager.this) {
					if (thisRun != run) {
						return;
					}
					run++;
				}
				if (empty) {
					config.listener.onRecognizeEnd();
				} else if (error != null) {
					config.listener.onRecognizeFail(ERROR_SERVICE, error);
				} else {
					config.listener.onRecognizeSuccess(tracks, tracks.length == 0 ? "no match" : "ok");
				}
			}
		});
	}

	private DoresoMusicTrack[] recognize(byte[] pcm) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + DoresoUtils.getServer()
				+ "/recognize?appkey=" + config.appkey).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "audio/L16; rate=8000; channels=1");
		OutputStream out = connection.getOutputStream();
		out.write(pcm);
		out.close();
		if (connection.getResponseCode() != 200) {
			throw new Exception("HTTP " + connection.getResponseCode());
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			body.write(buffer, 0, n);
		}
		in.close();
		JSONArray list = new JSONObject(body.toString("UTF-8")).getJSONArray("tracks");
		DoresoMusicTrack[] tracks = new DoresoMusicTrack[list.length()];
		for (int i = 0; i < tracks.length; i++) {
			tracks[i] = new DoresoMusicTrack(list.getJSONObject(i).getString("name"));
		}
		return tracks;
	}
}
