/*
 * Application subclass that stores itself as its context in a private field during onCreate.
 */
package com.example.fileexplorerfinal;

import android.app.Application;
import android.content.Context;

public class BaseApp extends Application {

    public static final String TAG = "BASE_APP";

    private Context AppContext = null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppContext = this;
    }
}
