package com.mirelix.tianying;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in, and idling the main looper while the app waits. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Backend backend() {
        try {
            return Backend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper in short steps (Retrofit answers from its own thread) until done. */
    public static void idleUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
