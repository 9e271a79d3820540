package com.example.fileexplorerfinal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Lets the app's background work finish and run what it posts back to the main thread. */
public final class Settle {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Settle() {
    }

    /** Starts the screen as the launcher does; closeAll destroys it after the test, so its servers and ports close. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    /** Destroys, newest first, every screen that open started and that is not destroyed yet. */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = OPEN.remove(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    public static void settle() {
        settle(3000);
    }

    /** Where each closeable (a cursor, say) that was collected without being closed was opened. */
    public static List<StackTraceElement> unclosed() {
        for (int i = 0; i < 3; i++) {
            System.gc();
            System.runFinalization();
        }
        List<StackTraceElement> frames = new ArrayList<>();
        for (Throwable leak : org.robolectric.shadows.ShadowCloseGuard.getErrors()) frames.addAll(List.of(leak.getStackTrace()));
        return frames;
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
