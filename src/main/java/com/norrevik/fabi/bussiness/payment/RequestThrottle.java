package com.norrevik.fabi.bussiness.payment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one in-flight slot per key so callers can tell how long ago a
 * request started and how long is left to wait before its window expires.
 */
public final class RequestThrottle {

    /** In-flight window of a newly registered request. */
    public static final long WINDOW_MS = 10_000L;

    /** Extra time kept after a request finishes. */
    public static final long EXTEND_MS = 3_000L;

    /** Placeholder replaced by the seconds elapsed since the request started. */
    public static final String SINCE_PLACEHOLDER = "#since";

    /** Placeholder replaced by the seconds left to wait. */
    public static final String WAIT_PLACEHOLDER = "#wait";

    /** Record of one in-flight slot. */
    public static final class ThrottleEntry {
        /**
         * A later register for the same key replaces the entry with a new token, so an
         * extendWindow call still holding the old token is ignored.
         */
        final long token;
        final long startMs;
        /**
         * Not final because extendWindow changes it, and that change can only lower the deadline.
         */
        long expiresMs;

        public ThrottleEntry(long token, long startMs, long expiresMs) {
            this.token = token;
            this.startMs = startMs;
            this.expiresMs = expiresMs;
        }
    }

    /**
     * One shared instance; every instance method that touches entries or sequence is synchronized
     * on it.
     */
    private static final RequestThrottle INSTANCE = new RequestThrottle();

    /** Slots by key. */
    private final Map<String, ThrottleEntry> entries = new HashMap<>();
    /** Monotonic counter backing each token. */
    private long sequence = 0L;

    /**
     * Replace the placeholders in {@code template}. {@link #SINCE_PLACEHOLDER}
     * becomes the elapsed seconds (rounded down, never negative);
     * {@link #WAIT_PLACEHOLDER} becomes the seconds to wait (rounded up,
     * at least 1).
     *
     * @param template  the text with placeholders
     * @param elapsedMs milliseconds since the request started
     * @param waitMs    milliseconds left to wait
     * @return the filled-in string; {@code null} input yields {@code ""}
     */
    public static String formatTemplate(String template, long elapsedMs, long waitMs) {
        if (template == null) return "";
        // Rounds down: 2999 ms gives 2. A negative elapsed time, such as the -1 from elapsedMs,
        // gives 0.
        long sinceSeconds = Math.max(0L, elapsedMs) / 1000L;
        // Rounds up: 1500 ms gives 2 and 1 ms gives 1. Zero or negative waits still show 1.
        long waitSeconds = Math.max(1L, (waitMs + 999L) / 1000L);
        return template
                .replace(SINCE_PLACEHOLDER, String.valueOf(sinceSeconds))
                .replace(WAIT_PLACEHOLDER, String.valueOf(waitSeconds));
    }

    public static RequestThrottle getInstance() {
        return INSTANCE;
    }

    /**
     * Shorten the deadline of {@code entryKey}'s slot, when its token equals
     * {@code token}, to {@code min(old, nowMs + EXTEND_MS)}.
     */
    public synchronized void extendWindow(String entryKey, long token, long nowMs) {
        // 0 is the token register returns for an empty key, so it never matches a slot.
        if (token == 0L) return;
        ThrottleEntry entry = entryKey == null ? null : entries.get(entryKey);
        if (entry == null || entry.token != token) return;
        long extendedExpiry = nowMs + EXTEND_MS;
        // Min never pushes the deadline later. With a slot registered at 0 (expires 10000),
        // finishing at 2000 sets the deadline to 5000, while finishing at 8000 keeps 10000.
        long newExpires = Math.min(entry.expiresMs, extendedExpiry);
        entry.expiresMs = newExpires;
    }

    /**
     * Register an in-flight request for the given key. Expired slots are
     * evicted first; the new slot expires at {@code nowMs + WINDOW_MS}.
     *
     * @param entryKey cache key for the throttle slot
     * @param nowMs    current time in milliseconds
     * @return the freshly-allocated token, or {@code 0} on
     *         {@code entryKey == null || entryKey.isEmpty()}
     */
    public synchronized long register(String entryKey, long nowMs) {
        if (entryKey == null || entryKey.isEmpty()) {
            return 0L;
        }
        // Expired slots are evicted only here, so they stay in the map until the next register;
        // remainingMs reports them as 0 in the meantime.
        Iterator<Map.Entry<String, ThrottleEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            ThrottleEntry e = it.next().getValue();
            if (e.expiresMs <= nowMs) {
                it.remove();
            }
        }

        // Tokens start at 1 and only increase, so 0 can never be a real token.
        sequence++;
        long nextToken = sequence;
        // Replaces any live slot for the same key, which resets both its start time and its
        // window.
        entries.put(entryKey, new ThrottleEntry(nextToken, nowMs, nowMs + WINDOW_MS));
        return nextToken;
    }

    /**
     * Remaining milliseconds until {@code entryKey}&rsquo;s slot
     * expires, capped at {@link #WINDOW_MS}. Returns {@code 0} when the
     * slot is missing or has already expired.
     */
    public synchronized long remainingMs(String entryKey, long nowMs) {
        ThrottleEntry entry = entryKey == null ? null : entries.get(entryKey);
        if (entry == null) return 0L;
        long remain = entry.expiresMs - nowMs;
        if (remain <= 0L) return 0L;
        // The cap matters when nowMs is earlier than the registration time, because then remain
        // would exceed one window.
        return Math.min(remain, WINDOW_MS);
    }

    /**
     * Milliseconds elapsed since {@code entryKey}&rsquo;s slot started,
     * or {@code -1L} when no slot exists.
     */
    public synchronized long elapsedMs(String entryKey, long nowMs) {
        ThrottleEntry entry = entryKey == null ? null : entries.get(entryKey);
        if (entry == null) return -1L;
        // Clamped at 0 when nowMs is earlier than the slot's start.
        return Math.max(0L, nowMs - entry.startMs);
    }
}
