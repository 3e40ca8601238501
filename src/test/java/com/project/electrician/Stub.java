package com.project.electrician;

import android.os.Looper;

import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: the stub server, and waiting for answers that reach the main looper. */
public final class Stub {

    /** Starts the stub server once per test JVM and points the app's server setting at it. */
    public static void server() {
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", "127.0.0.1:" + server.Server.start(0).port());
        }
    }

    /**
     * Runs the main looper until the condition holds: HTTP answers arrive from other threads. The
     * app's clock moves on as the real one does, so delayed work and image fades run meanwhile.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
