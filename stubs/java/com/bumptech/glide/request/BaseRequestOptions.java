// Stand-in for com.bumptech.glide.request.BaseRequestOptions: the size and shape asked of a load.
// As in the library, each transformation call (centerCrop, centerInside, transform) replaces the
// earlier ones; an unset override size is -1.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import java.util.Arrays;
import java.util.List;

public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    private int overrideWidth = -1, overrideHeight = -1;
    private List<Transformation<Bitmap>> transformations = List.of();

    public T centerCrop() {
        return transform(new CenterCrop());
    }

    /** Scales the image down to fit the target, keeping its aspect ratio; a smaller image is kept as it is. */
    public T centerInside() {
        return transform((b, w, h) -> b.getWidth() <= w && b.getHeight() <= h ? b : new FitCenter().transform(b, w, h));
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        this.transformations = Arrays.asList(transformations.clone());
        return self();
    }

    @SafeVarargs
    public final T transforms(Transformation<Bitmap>... transformations) {
        return transform(transformations);
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    protected List<Transformation<Bitmap>> getTransformations() {
        return transformations;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
