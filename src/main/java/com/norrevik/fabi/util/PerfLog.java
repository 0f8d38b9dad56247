/*
 * Collects timing lines in a 500-entry RingBuffer while a time-limited switch is on. Callers take
 * System.nanoTime() before the work and pass it to log. log turns it into whole milliseconds, tags
 * the thread and appends a formatted line. enable clears the buffer and sets a deadline on the
 * elapsed-realtime clock.
 */
package com.norrevik.fabi.util;

import android.os.Looper;
import android.os.SystemClock;

import com.norrevik.fabi.bussiness.util.RingBuffer;

import java.util.ArrayList;

/**
 * Timing log kept in an in-memory buffer (capacity 500).
 * Only logs while enabled; enabling expires after the given duration.
 */
public final class PerfLog {

    private PerfLog() {}

    public static final String TAG = "FabiPerf";
    public static final int BUFFER_SIZE = 500;

    private static final RingBuffer buffer = new RingBuffer(BUFFER_SIZE);
    /** Elapsed-real-time target for auto-disable. 0 = disabled. */
    private static volatile long enabledUntil = 0;

    public static void log(String label, long startNanos, Object... extras) {
        boolean enabled = isEnabled();
        if (!enabled) {
            return;
        }
        try {
            // Integer division truncates, so 1.9 ms is logged as ms=1.
            long durationMs = (System.nanoTime() - startNanos) / 1000000L;
            boolean mainThread = Looper.getMainLooper() != null
                    && Looper.getMainLooper().getThread() == Thread.currentThread();
            // The main thread is labelled "main" whatever its real name; other threads keep their
            // own name.
            String threadName = mainThread ? "main" : Thread.currentThread().getName();
            String line = format(label, durationMs, threadName, extras);
            if (enabled) {
                buffer.add(line);
            }
        } catch (Exception e) {
            // silent
        }
    }

    public static String format(String label, long durationMs, String threadName, Object... extras) {
        StringBuilder sb = new StringBuilder(64);
        sb.append(label).append(" ms=").append(durationMs);
        sb.append(" th=").append(threadName != null ? threadName.trim().replace(' ', '_') : "?");
        // Extras are read as key/value pairs, and an odd last key is written alone, so ("n", 3,
        // "x") gives " n=3 x". Spaces in the thread name become underscores so each field stays
        // one token.
        for (int i = 0; i < extras.length; i += 2) {
            sb.append(' ').append(extras[i]);
            if (i + 1 < extras.length) {
                sb.append('=').append(extras[i + 1]);
            }
        }
        return sb.toString();
    }

    public static boolean isEnabled() {
        // Reading the volatile once keeps both checks on the same value; enable(0) or a negative
        // duration leaves logging off.
        long until = enabledUntil;
        return until > 0 && SystemClock.elapsedRealtime() < until;
    }

    public static ArrayList<String> getBufferedLines() {
        return buffer.toList();
    }

    public static long getTotalCount() {
        return buffer.getTotalCount();
    }

    public static void enable(long durationMs) {
        buffer.clear();
        enabledUntil = SystemClock.elapsedRealtime() + durationMs;
    }

    public static void disable() {
        enabledUntil = 0;
    }
}
