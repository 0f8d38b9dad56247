/*
 * Holds one keyed callback plus a sequence counter for matching asynchronous replies. nextSequence
 * issues a token and marks the state pending. complete clears pending only for the latest token,
 * and cancel also advances the counter, so any token issued earlier becomes stale. take returns
 * the callback only when its key matches.
 */
package com.norrevik.fabi.bussiness.shift;

public final class PendingCallback {
    private Runnable callback;
    private long sequence;
    private String callbackKey;
    private boolean pending;

    public final void register(String message, Runnable runnable) {
        this.callback = runnable;
        this.callbackKey = message;
    }

    public final long nextSequence() {
        sequence++;
        pending = true;
        return sequence;
    }

    public final boolean isPending() {
        return pending;
    }

    public final boolean complete(long token) {
        if (token != sequence)
            return false;
        pending = false;
        return true;
    }

    public final void cancel() {
        sequence++;
        pending = false;
    }

    /**
     * Both slots are emptied before the key check, so a take with a mismatched key still discards
     * the stored callback.
     */
    public final Runnable take(String message) {
        Runnable runnable = this.callback;
        String type = this.callbackKey;
        this.callback = null;
        this.callbackKey = null;
        if (runnable == null || type == null || !type.equals(message))
            return null;
        return runnable;
    }

    public final boolean hasCallback() {
        return callback != null;
    }
}
