/*
 * Hands out millisecond timestamps that strictly increase across all threads of the process, using
 * one shared AtomicLong.
 */
package com.norrevik.fabi.util;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueTimestampGenerator {
    private static final AtomicLong lastTimestamp = new AtomicLong(0);

    private UniqueTimestampGenerator() {
    }

    public static long nextTimestamp() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastTimestamp.get();
            // A call in the same millisecond, or with the clock behind, gets last+1, giving 1000
            // then 1001. A failed compareAndSet retries.
            long next = (now > last) ? now : last + 1;
            if (lastTimestamp.compareAndSet(last, next)) {
                return next;
            }
        }
    }
}
