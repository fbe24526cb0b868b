package com.braneza.tvmtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.Backend;

/**
 * Starts the stand-in backend for a test and waits, with the main looper idling, for a request to
 * come back.
 */
public class TestUtil {

    public static Backend startBackend() {
        Backend backend = Backend.start(0);
        System.setProperty("tvmtv.server", backend.url());
        return backend;
    }

    public static void stopBackend(Backend backend) {
        System.clearProperty("tvmtv.server");
        backend.stop();
    }

    /** Idles the main looper until the condition holds; fails after five seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
