package com.norrevik.fabi.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Monotonic clock that guarantees strictly increasing timestamps,
 * protecting against backward clock drift and guaranteeing uniqueness
 * within the same millisecond.
 *
 * Each call to {@link #nextTimestamp()} returns a value that is
 * guaranteed to be greater than any previously returned value.
 *
 * Thread-safe: uses {@link AtomicLong} CAS loop.
 *
 * Usage:
 * <pre>
 *   long ts = MonotonicClock.nextTimestamp();
 * </pre>
 */
public final class MonotonicClock {

    /** Max allowed lead of an external timestamp over the wall clock: 24 hours in milliseconds */
    static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * The last timestamp returned. Initialized to 0 so the first call
     * returns System.currentTimeMillis().
     */
    private static final AtomicLong lastTimestamp = new AtomicLong(0);

    private MonotonicClock() {
        // Utility class — no instantiation
    }

    /**
     * Returns the next monotonically increasing timestamp.
     *
     * - Normal case: wall clock is ahead → use wall clock time
     * - Out-of-order clock: wall clock fell behind → lastTimestamp + 1
     *
     * CAS loop ensures thread safety. Never blocks.
     *
     * @return A unique, strictly increasing timestamp in milliseconds
     */
    public static long nextTimestamp() {
        // Read once, outside the update function. A retried CAS reuses this value, which the
        // max-or-increment rule tolerates because the function has no side effects.
        long now = System.currentTimeMillis();

        // A tie counts as falling behind. With last 1000 and now 1000, the result is 1001.
        // Returned values can therefore run ahead of the wall clock under bursts until it catches
        // up.
        return lastTimestamp.updateAndGet(last ->
                (now > last) ? now : last + 1);
    }

    /**
     * Updates the monotonic clock's last timestamp when a trusted external
     * timestamp is known, so later timestamps never go backward past it.
     *
     * Rejects externalTimestamp if it is not positive or more than
     * {@link #ONE_DAY_MILLIS} ahead of the current wall clock.
     *
     * Uses CAS loop to only advance forward, never backward.
     *
     * @param externalTimestamp A known valid timestamp
     */
    public static void updateLastTimestamp(long externalTimestamp) {
        long now = System.currentTimeMillis();
        // Example bound: with now = 1,000,000, anything above 87,400,000 is ignored, as are 0 and
        // negative values.
        if (externalTimestamp <= 0 || externalTimestamp > now + ONE_DAY_MILLIS) {
            return; // Reject invalid or suspiciously far-future timestamps
        }
        // This only raises the floor; a smaller value leaves it unchanged. nextTimestamp then
        // returns at least externalTimestamp + 1.
        lastTimestamp.updateAndGet(current ->
                (externalTimestamp > current) ? externalTimestamp : current);
    }
}
