package com.norrevik.fabi.bussiness.delihub;

import java.util.ArrayDeque;

/**
 * Throttle for background Online retries.
 *
 * A trigger puts the throttle into an in-flight state for the current generation.
 * On failure of a non-manual trigger, the next retry is scheduled after a delay
 * from RETRY_DELAYS_MS; after MAX_ATTEMPTS failures no further retry is planned
 * until a new request arrives. Triggers are also capped per rolling window.
 */
public final class RetryThrottle {

    /**
     * This class holds only this constant, value 0.
     */
    static final long NONE_PLACEHOLDER_UNUSED = 0L;

    /** Delay before retry n (1-based, the last one repeats). */
    static final long[] RETRY_DELAYS_MS = {15_000L, 30_000L, 60_000L};
    /** Failed background triggers after which no retry is planned. */
    static final int MAX_ATTEMPTS = 3;
    /** At most MAX_TRIGGERS starts within WINDOW_MS; a later trigger waits for the window. */
    static final long WINDOW_MS = 60_000L;
    static final int MAX_TRIGGERS = 6;

    private final ArrayDeque<Long> triggers = new ArrayDeque<>();
    private long generation;
    private boolean manual;
    private boolean inFlight;
    private int failures;

    /**
     * A new request (manual when background is false). Returns the delay before it may start:
     * 0 now, a positive wait imposed by the window, or -1 while a request is in flight.
     */
    public final synchronized long requestManual(long now, boolean background) {
        if (inFlight) return -1L;
        generation++;
        manual = !background;
        failures = 0;
        return windowDelay(now);
    }

    /** The retry timer fired: same contract as requestManual, keeping the generation. */
    public final synchronized long onTimer(long now) {
        return inFlight ? -1L : windowDelay(now);
    }

    public final synchronized void markStart(long now) {
        inFlight = true;
        triggers.addLast(now);
    }

    public final synchronized long getGeneration() {
        return generation;
    }

    public final synchronized boolean isManual() {
        return manual;
    }

    /** Ends the in-flight request of this generation; false for an outdated or unknown one. */
    public final synchronized boolean finish(long gen) {
        if (!inFlight || gen != generation) return false;
        inFlight = false;
        return true;
    }

    /** Delay of the next retry after a finished request, or -1 when none is planned. */
    public final synchronized long nextDelay(long now, long gen, boolean success) {
        if (success || manual || gen != generation) {
            failures = 0;
            return -1L;
        }
        if (++failures >= MAX_ATTEMPTS) return -1L;
        long delay = RETRY_DELAYS_MS[Math.min(failures, RETRY_DELAYS_MS.length) - 1];
        return Math.max(delay, windowDelay(now));
    }

    private long windowDelay(long now) {
        while (!triggers.isEmpty() && now - triggers.peekFirst() >= WINDOW_MS) triggers.pollFirst();
        return triggers.size() < MAX_TRIGGERS ? 0L : triggers.peekFirst() + WINDOW_MS - now;
    }
}
