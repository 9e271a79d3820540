// Stand-in for com.bumptech.glide.Glide: the entry point of image loads.
package com.bumptech.glide;

import android.content.Context;

import java.util.Objects;

public class Glide {
    public static RequestManager with(Context context) {
        Objects.requireNonNull(context, "with(null)");
        return new RequestManager();
    }
}
