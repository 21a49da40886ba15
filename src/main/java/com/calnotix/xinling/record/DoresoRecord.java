package com.calnotix.xinling.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * Records 8 kHz 16-bit mono PCM from the microphone in buffers of the given size and hands each
 * to the listener. It stops by itself after MAX_RECORD_MS of audio, or on reqStop, with
 * onRecordEnd; reqCancel stops it with no further report.
 */
public class DoresoRecord extends Thread {
	public static final int SAMPLE_RATE = 8000;
	public static final int MAX_RECORD_MS = 6000;
	public static final int ERROR_OPEN = 1;
	public static final int ERROR_READ = 2;
	private final DoresoRecordListener listener;
	private final int bufferSize;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean stopRequested = false;
	private volatile boolean cancelled = false;

	public DoresoRecord(DoresoRecordListener listener, int bufferSize) {
		this.listener = listener;
		this.bufferSize = bufferSize;
	}

	public void reqStop() {
		stopRequested = true;
	}

	public void reqCancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		AudioRecord audioRecord = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSize));
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				report(ERROR_OPEN, "microphone not available");
				return;
			}
			audioRecord.startRecording();
			long maxBytes = (long) SAMPLE_RATE * 2 * MAX_RECORD_MS / 1000;
			for (long total = 0; total < maxBytes && !stopRequested && !cancelled;) {
				byte[] buffer = new byte[bufferSize];
				for (int filled = 0; filled < bufferSize;) {
					int read = audioRecord.read(buffer, filled, bufferSize - filled);
					if (read <= 0) {
						report(ERROR_READ, "microphone read error " + read);
						return;
					}
					filled += read;
				}
				total += bufferSize;
				if (!cancelled) {
					listener.onRecording(buffer);
				}
			}
			report(0, null);
		} catch (Exception e) {
			report(ERROR_OPEN, String.valueOf(e.getMessage()));
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
		}
	}

	/** Tells the end (code 0) or an error on the main thread, unless cancelled. */
	private void report(final int errorcode, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				if (errorcode == 0) {
					listener.onRecordEnd();
				} else {
					listener.onRecordError(errorcode, msg);
				}
			}
		});
	}
}
