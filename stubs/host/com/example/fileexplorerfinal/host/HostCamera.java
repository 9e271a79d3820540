// Stand-in for the device's camera (shadows of android.hardware.Camera and android.view.SurfaceView,
// put in force by robolectric.properties "shadows="). A SurfaceView's surface is created when the
// view is attached to a window, as on a device. When the preview starts, the camera hands one frame
// of what is held before its lens (lookAt, e.g. the other phone's screen) to the preview callback:
// NV21 of the preview size, the picture scaled to fit and centred on white.
package com.example.fileexplorerfinal.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    private static Bitmap scene;
    @RealObject Camera realCamera;

    /** Holds a picture before the lens; null takes it away. */
    public static void lookAt(Bitmap picture) {
        scene = picture;
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        Bitmap picture = scene;
        if (picture != null) {
            new Handler(Looper.myLooper()).post(() -> {
                if (isPreviewing()) invokePreviewCallback(frame(picture));
            });
        }
    }

    private byte[] frame(Bitmap picture) {
        Camera.Size size = realCamera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, 0, w * h, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        float scale = Math.min((float) w / picture.getWidth(), (float) h / picture.getHeight());
        int dw = (int) (picture.getWidth() * scale), dh = (int) (picture.getHeight() * scale);
        for (int y = 0; y < dh; y++) {
            for (int x = 0; x < dw; x++) {
                int c = picture.getPixel((int) (x / scale), (int) (y / scale));
                int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                nv21[((h - dh) / 2 + y) * w + (w - dw) / 2 + x] = (byte) grey;
            }
        }
        return nv21;
    }

    @Implements(SurfaceView.class)
    public static class Surface extends ShadowSurfaceView {
        @Implementation
        protected void onAttachedToWindow() {
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
        }
    }
}
