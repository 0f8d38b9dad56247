package com.norrevik.fabi.service;

import com.norrevik.fabi.restful.SuccessListener;

/**
 * Runs a task once a request succeeded; kind tells the callers' requests apart (the DNS alerts: 1
 * recovery, 0 failover).
 */
public final class RunnableCallback implements SuccessListener {
    public final Runnable task;
    public final int kind;

    public RunnableCallback(Runnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        task.run();
    }
}
