/*
 * Polls a condition for Robolectric tests whose main looper is paused. Each round checks the
 * condition and fails once the deadline has passed. It then runs the main looper, either only the
 * tasks due now or with its clock moved 20 ms, and sleeps 20 ms of real time. The sleep lets
 * background threads finish and post their results for the next round.
 */
package com.soldetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits in real time for what the app does on its background threads (HTTP calls, the SDKs'
 * tasks) and then hands to its main looper, which the tests run.
 */
public final class MainLooperWait {
    private MainLooperWait() {
    }

    /** Runs the main looper's due tasks until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10000);
    }

    /** Runs the main looper's due tasks until the condition holds; fails after the given time. */
    public static void waitFor(BooleanSupplier condition, long millis) {
        loop(condition, millis, false);
    }

    /** As waitFor, with the looper's clock moving as the real one does, so that delayed tasks run. */
    public static void waitWithClock(BooleanSupplier condition) {
        waitWithClock(condition, 10000);
    }

    /** As waitFor, with the looper's clock moving as the real one does, so that delayed tasks run. */
    public static void waitWithClock(BooleanSupplier condition, long millis) {
        loop(condition, millis, true);
    }

    /**
     * The condition is tested before the deadline, so one that already holds returns at once, even
     * with millis 0; at 10000 ms there are at most about 500 rounds.
     */
    private static void loop(BooleanSupplier condition, long millis, boolean clockMoves) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (clockMoves) {
                // idleFor moves the paused looper's clock, so tasks posted with a delay come due;
                // idle runs only what is due at the current looper time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
