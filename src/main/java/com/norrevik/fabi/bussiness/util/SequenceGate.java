/*
 * Hands out rising sequence numbers and runs a task only when its number is above every number
 * already run, so stale tasks are dropped.
 */
package com.norrevik.fabi.bussiness.util;

import com.norrevik.fabi.service.ServiceTask;

import java.util.concurrent.atomic.AtomicLong;

public final class SequenceGate {
    private final AtomicLong counter = new AtomicLong();
    private final Object lock = new Object();
    private long lastSequence;

    public final long nextSequence() {
        return counter.incrementAndGet();
    }

    /**
     * The check, the record and the task all run under the lock, so tasks never overlap. For
     * example, after 7 has run, a call with 5 returns false and does not run its task.
     */
    public final boolean runIfNewer(long sequence, final ServiceTask block) {
        boolean executed = false;
        synchronized (lock) {
            if (sequence > lastSequence) {
                lastSequence = sequence;
                executed = true;
            }
            if (executed) {
                block.run();
            }
        }
        return executed;
    }

    /**
     * Taking and releasing the lock waits for any runIfNewer call that is still running.
     */
    public final void flush() {
        synchronized (lock) {
        }
    }
}
