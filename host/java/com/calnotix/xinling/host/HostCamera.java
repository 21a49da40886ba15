/*
 * Feeds a QR code to whatever camera is previewing on an activity's SurfaceView, as a Robolectric
 * shadow of Camera. Each shadowed camera joins a static registry when it is given a preview
 * display, and leaves it on release. showQRCode first finds the first SurfaceView in the window.
 * If no registered camera previews on that surface yet, it fires the surface callbacks so the app
 * can open one. It then builds an NV21 frame holding the code and hands it to that camera's
 * preview callback. The registry is static, so every camera in the JVM shares it.
 */
package com.calnotix.xinling.host;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host part: the camera. Robolectric's camera gives no preview frames of its own; this shadow
 * (tests: {@code @Config(shadows = HostCamera.class)}) lets the host make a screen's preview
 * surface and show the camera previewing on it one NV21 frame, of its preview size, that holds a
 * QR code of the given text.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /**
     * Holds cameras that have had a preview display set and have not yet been released; camera()
     * searches it by holder.
     */
    private static final List<HostCamera> cameras = new ArrayList<>();

    @Implementation
    protected void setPreviewDisplay(SurfaceHolder holder) {
        super.setPreviewDisplay(holder);
        cameras.add(this);
    }

    @Implementation
    protected void release() {
        super.release();
        cameras.remove(this);
    }

    public static void showQRCode(Activity activity, String text) throws Exception {
        SurfaceView view = surfaceView(activity.getWindow().getDecorView());
        SurfaceHolder holder = view.getHolder();
        if (camera(holder) == null) {
            // Runs surfaceCreated on a copy of the callback list, so a callback that adds or
            // removes callbacks does not disturb the loop; this is where the app's own callback
            // can set the display and start previewing.
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        }
        HostCamera camera = camera(holder);
        if (camera == null) {
            throw new IllegalStateException("no camera previews on this screen");
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Uses two thirds of the shorter side. For example, a 640x480 preview gives a 320x320
        // matrix, which the offsets below centre at left 160, top 80.
        int side = Math.min(size.width, size.height) * 2 / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes:
        // 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 235);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luma plane is written: row (top + y) times the row stride width,
                    // plus the column left + x.
                    frame[(top + y) * size.width + left + x] = 16;
                }
            }
        }
        camera.invokePreviewCallback(frame);
    }

    /**
     * Matches by holder identity and also requires isPreviewing, so a camera whose preview has
     * stopped is not found.
     */
    private static HostCamera camera(SurfaceHolder holder) {
        for (HostCamera camera : cameras) {
            if (camera.getPreviewDisplay() == holder && camera.isPreviewing()) {
                return camera;
            }
        }
        return null;
    }

    private static SurfaceView surfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
