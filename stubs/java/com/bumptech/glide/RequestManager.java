// Stand-in for com.bumptech.glide.RequestManager: starts a load of an image file by its path.
package com.bumptech.glide;

import android.graphics.drawable.Drawable;

public class RequestManager {
    public RequestBuilder<Drawable> load(String path) {
        return new RequestBuilder<>(path);
    }
}
