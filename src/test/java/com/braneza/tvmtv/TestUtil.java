package com.braneza.tvmtv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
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

    /**
     * Runs the main looper, with the clock moving so that frames (and the layout passes that
     * fragments wait behind) happen, until the condition holds; fails after 20 s.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
