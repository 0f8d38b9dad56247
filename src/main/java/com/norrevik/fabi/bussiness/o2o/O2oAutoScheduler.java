/*
 * Runs a BackgroundTask built with 5 on one dedicated thread, first after 20 seconds and then 90
 * seconds after each run finishes. start and stop are synchronized on the class. start does
 * nothing while an executor exists, and stop cancels and shuts it down so that a later start
 * creates a fresh one.
 */
package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.activities.BackgroundTask;
import com.norrevik.fabi.bussiness.item.ItemThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class O2oAutoScheduler {
    private static final String TAG = "O2OAutoScheduler";
    private static final long INTERVAL_SECONDS = 90;
    private static final long INITIAL_DELAY_SECONDS = 20;

    private static ScheduledExecutorService executor;
    private static ScheduledFuture<?> future;

    public static synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ItemThreadFactory(1));
        BackgroundTask task = new BackgroundTask(5);
        // scheduleWithFixedDelay counts the 90 seconds from the end of each run, so runs never
        // overlap; if a run throws, later runs are suppressed.
        future = executor.scheduleWithFixedDelay(task, INITIAL_DELAY_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized void stop() {
        try {
            if (future != null) {
                // cancel(false) does not interrupt a running task, but shutdownNow then tries to
                // interrupt it.
                future.cancel(false);
                future = null;
            }
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
        } catch (Exception ignored) {
        }
    }
}
