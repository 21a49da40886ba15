package com.calnotix.xinling.host;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Host part: the microphone. What an AudioRecord of the app reads is the 16-bit mono PCM given
 * here, from its start and over again, at the pace of the recording's sample rate.
 */
public class HostMicrophone {

    public static void hear(final short[] pcm) {
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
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
                    Thread.sleep(samples * 1000L / audioRecord.getSampleRate());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return samples * 2;
            }
        });
    }
}
