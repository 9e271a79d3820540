package com.example.fileexplorerfinal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Lets the app's background work finish and run what it posts back to the main thread. */
public final class Settle {
    private Settle() {
    }

    public static void settle() {
        settle(3000);
    }

    /** Idles the main looper until it has stayed empty for a while, or the time is up. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
