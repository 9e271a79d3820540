// Stand-in for com.bumptech.glide.load.resource.bitmap.FitCenter: scales the image, keeping its
// aspect ratio, to the largest size that fits inside the target.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public class FitCenter implements Transformation<Bitmap> {
    @Override
    public Bitmap transform(Bitmap b, int w, int h) {
        float scale = Math.min(w / (float) b.getWidth(), h / (float) b.getHeight());
        int outW = Math.max(1, Math.round(b.getWidth() * scale)), outH = Math.max(1, Math.round(b.getHeight() * scale));
        return outW == b.getWidth() && outH == b.getHeight() ? b : Bitmap.createScaledBitmap(b, outW, outH, true);
    }
}
