// Stand-in for com.bumptech.glide.RequestBuilder: into(ImageView) decodes the file at once (sampled
// down to the target size), applies the transformations in order and sets the bitmap on the view.
// The target size is the override size, else the view's laid-out or fixed layout size, else the
// image's own size (capped by the screen). A file that does not decode as an image leaves the view as it is.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

public class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    private final String path;

    RequestBuilder(String path) {
        this.path = path;
    }

    public ViewTarget<ImageView, TranscodeType> into(ImageView view) {
        int w = getOverrideWidth(), h = getOverrideHeight();
        if (w <= 0 || h <= 0) {
            w = view.getWidth();
            h = view.getHeight();
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if ((w <= 0 || h <= 0) && lp != null) {
            w = lp.width;
            h = lp.height;
        }
        Bitmap bitmap = path == null ? null : decode(view, w, h);
        if (bitmap != null) {
            if (w <= 0 || h <= 0) {
                w = bitmap.getWidth();
                h = bitmap.getHeight();
            }
            for (Transformation<Bitmap> t : getTransformations()) bitmap = t.transform(bitmap, w, h);
            view.setImageBitmap(bitmap);
        }
        return new ViewTarget<>(view);
    }

    private Bitmap decode(ImageView view, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeFile(opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return null;
        int sample = 1;
        if (w > 0 && h > 0) {
            while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) sample *= 2;
        } else {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            int cap = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
            while (opts.outWidth / sample > cap || opts.outHeight / sample > cap) sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return decodeFile(opts);
    }

    /** Reads through a stream of our own, since BitmapFactory.decodeFile's closing fails on the test host. */
    private Bitmap decodeFile(BitmapFactory.Options opts) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (IOException e) {
            return null;
        }
    }
}
