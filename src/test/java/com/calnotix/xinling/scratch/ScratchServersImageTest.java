package com.calnotix.xinling.scratch;

import android.graphics.Bitmap;
import android.os.Looper;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.calnotix.xinling.XinLingApplication;
import com.calnotix.xinling.host.HostRunner;
import com.calnotix.xinling.model.datas.database.DatabaseApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HostRunner.class)
public class ScratchServersImageTest {
    @Test
    public void image() throws Exception {
        final Bitmap[] got = new Bitmap[1];
        final String[] err = new String[1];
        String url = DatabaseApp.getInstance().getChannelNavigation().get(0).image;
        XinLingApplication.getInstance().mImageLoader.get(url, new ImageLoader.ImageListener() {
            public void onResponse(ImageLoader.ImageContainer c, boolean immediate) { if (c.getBitmap() != null) got[0] = c.getBitmap(); }
            public void onErrorResponse(VolleyError e) { err[0] = String.valueOf(e); }
        });
        for (int i = 0; i < 100 && got[0] == null && err[0] == null; i++) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); Thread.sleep(50); }
        System.out.println("SCRATCH " + url + " bitmap=" + (got[0] == null ? null : got[0].getWidth() + "x" + got[0].getHeight()) + " err=" + err[0]);
    }
}
