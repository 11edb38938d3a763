/*
 * Lets tests wait on real background threads while Robolectric's main looper is paused. Each round
 * sleeps 10 ms of wall time and then advances the looper 20 ms so posted results run. A last full
 * idle runs anything posted after the condition became true, then the condition is checked once
 * more.
 */
package com.base.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper for tests whose work goes on other threads. */
public final class Idle {
    /** runs the main looper, 20 ms at a time, until condition holds; fails after about 5 s */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
