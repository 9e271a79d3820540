// Host's side: stand-in for the device's process environment, which Android's init exports to
// every app (EXTERNAL_STORAGE=/sdcard). The JVM's own environment lacks it, so the variable is put
// into the map behind System.getenv.
package com.example.fileexplorerfinal.host;

import java.lang.reflect.Field;
import java.util.Map;

final class HostEnvironment {
    private HostEnvironment() {
    }

    @SuppressWarnings("unchecked")
    static void put(String name, String value) {
        try {
            // System.getenv() is a read-only view; its backing map (field "m") takes new entries.
            Map<String, String> view = System.getenv();
            Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            long offset = unsafe.objectFieldOffset(view.getClass().getDeclaredField("m"));
            ((Map<String, String>) unsafe.getObject(view, offset)).put(name, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
