package com.calnotix.xinling.host;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Host part: the microphone. What an AudioRecord of the app reads is the 16-bit mono PCM given
 * here, from its start and over again, at the pace of the recording's sample rate. Each recording
 * has one source, so its reads go on where the last one stopped.
 */
public class HostMicrophone {

    public static void hear(final short[] pcm) {
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(audioRecord -> {
            final int sampleRate = audioRecord.getSampleRate();
            return sources.computeIfAbsent(audioRecord, record -> new ShadowAudioRecord.AudioRecordSource() {
                private int position = 0;

                @Override
                public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                    int samples = sizeInBytes / 2;
                    for (int i = 0; i < samples; i++) {
                        short sample = pcm[position++ % pcm.length];
                        audioData[offsetInBytes + 2 * i] = (byte) sample;
                        audioData[offsetInBytes + 2 * i + 1] = (byte) (sample >> 8);
                    }
                    try {
                        Thread.sleep(samples * 1000L / sampleRate);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    return samples * 2;
                }
            });
        });
    }
}
