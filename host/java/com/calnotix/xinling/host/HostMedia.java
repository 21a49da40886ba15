package com.calnotix.xinling.host;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

/**
 * Host part: a device decodes the audio it is given; Robolectric's MediaPlayer needs to be told what it plays.
 * Before each test this gives it the media info of any URL or file path: a WAV's length from its header, other
 * audio's length from its size at 128 kbit/s. A source that can't be read has no info, so setting it fails as
 * on a device.
 */
public class HostMedia extends DefaultTestLifecycle implements ShadowMediaPlayer.MediaInfoProvider {

    @Override
    public void beforeTest(Method method) {
        super.beforeTest(method);
        ShadowMediaPlayer.setMediaInfoProvider(this);
    }

    @Override
    public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
        String source = ReflectionHelpers.getField(dataSource, "dataSource");
        try {
            long size;
            InputStream in;
            if (source.startsWith("http")) {
                URLConnection connection = new URL(source).openConnection();
                in = connection.getInputStream();
                size = connection.getContentLengthLong();
            } else {
                in = new FileInputStream(source);
                size = new File(source).length();
            }
            byte[] header = new byte[44];
            try {
                new DataInputStream(in).readFully(header);
            } finally {
                in.close();
            }
            long ms = size * 8 / 128;
            if (new String(header, 0, 4, "US-ASCII").equals("RIFF")) {
                ms = (size - 44) * 1000 / (header[28] & 0xff | (header[29] & 0xff) << 8 | (header[30] & 0xff) << 16);
            }
            return new ShadowMediaPlayer.MediaInfo((int) ms, 0);
        } catch (Exception e) {
            return null;
        }
    }
}
