package com.ixsarex.doctor.doctor;

import android.os.Looper;

import org.robolectric.Shadows;

import server.AppServer;

/**
 * Starts the server replacement once for the tests and points the app at it; runs the main looper
 * until an answer that xUtils delivers from its own threads has arrived.
 */
public final class AppServerSupport {

    private static AppServer server;

    private AppServerSupport() {
    }

    public static synchronized AppServer server() {
        if (server == null) {
            server = AppServer.start(0);
            System.setProperty("doctor.server", "http://127.0.0.1:" + server.port() + "/api/");
        }
        return server;
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
