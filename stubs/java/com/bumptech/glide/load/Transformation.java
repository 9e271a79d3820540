// Stand-in for com.bumptech.glide.load.Transformation: reshapes a decoded resource for a target size.
package com.bumptech.glide.load;

public interface Transformation<T> {
    T transform(T resource, int outWidth, int outHeight);
}
