/*
 * An Executor that posts each task to the main looper's Handler, so tasks run later on the main
 * thread in posting order, even when execute is called from the main thread.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        Handler handler = this.handler;
        Runnable task = command;
        handler.post(task);
    }
}
