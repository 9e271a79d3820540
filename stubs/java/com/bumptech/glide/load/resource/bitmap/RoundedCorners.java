// Stand-in for com.bumptech.glide.load.resource.bitmap.RoundedCorners: rounds the image's corners
// with the given radius in pixels; the corners become transparent.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;

/**
 * Paints the bitmap through a shader as a same-size rounded rectangle; the target width and height
 * go unused.
 */
public class RoundedCorners implements Transformation<Bitmap> {
    private final int radius;

    public RoundedCorners(int radius) {
        if (radius <= 0) throw new IllegalArgumentException("roundingRadius must be greater than 0.");
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap b, int w, int h) {
        Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, paint);
        return out;
    }
}
