// Stand-in for com.bumptech.glide.request.target.ViewTarget: the view a load was put into.
package com.bumptech.glide.request.target;

import android.view.View;

public class ViewTarget<T extends View, Z> {
    protected final T view;

    public ViewTarget(T view) {
        this.view = view;
    }
}
