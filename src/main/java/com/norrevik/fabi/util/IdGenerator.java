package com.norrevik.fabi.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Generates ids of the form "ID_" followed by the current time in milliseconds. If the time has
 * not moved past the last issued value, the last value plus one is used instead, so ids issued
 * by this process never repeat.
 */
public final class IdGenerator {
    public static final String ID_PREFIX = "ID_";

    private static final AtomicLong lastTimestamp = new AtomicLong(0);

    private IdGenerator() {
    }

    public static String nextId() {
        final StringBuilder id = new StringBuilder();
        long timestamp = System.currentTimeMillis();
        long last = lastTimestamp.get();
        while (true) {
            // The compare-and-set loop re-reads the last value when another thread wins. The
            // timestamp is not re-read. Two calls in the same millisecond, for example 1000, give
            // ID_1000 and then ID_1001.
            long id2 = timestamp > last ? timestamp : last + 1;
            if (lastTimestamp.compareAndSet(last, id2)) {
                id.append(ID_PREFIX).append(id2);
                break;
            } else {
                last = lastTimestamp.get();
            }
        }

        return id.toString();
    }
}
