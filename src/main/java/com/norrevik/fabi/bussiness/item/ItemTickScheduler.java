/*
 * Runs one background job on a single daemon thread from ItemThreadFactory kind 0. start and stop
 * are both synchronized on the class and share the static executor and future.
 */
package com.norrevik.fabi.bussiness.item;

import com.norrevik.fabi.activities.BackgroundTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Chạy tác vụ quét dịch vụ định kỳ trên một thread riêng.
 */
public class ItemTickScheduler {
    private static final String TAG = "ItemServiceScheduler";
    private static final long PERIOD_SECONDS = 60L;
    private static final long INITIAL_DELAY_SECONDS = 15L;

    private static ScheduledExecutorService executor;
    private static ScheduledFuture<?> tickFuture;

    /** Khởi động một lần; gọi lại khi đang chạy thì bỏ qua. */
    public static synchronized void start() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(new ItemThreadFactory(0));
        BackgroundTask job = new BackgroundTask(2);
        // With a fixed delay, the first run comes 15 seconds after start and each later run 60
        // seconds after the previous one ends, so runs never overlap. If a run throws, later runs
        // are suppressed.
        tickFuture = executor.scheduleWithFixedDelay(job, INITIAL_DELAY_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
    }

    public static synchronized void stop() {
        try {
            Future<?> future = tickFuture;
            if (future != null) {
                future.cancel(false);
                tickFuture = null;
            }
            ExecutorService service = executor;
            if (service != null) {
                // shutdownNow also interrupts a run in progress, which cancel(false) left alone;
                // clearing the fields lets a later start() create a new executor.
                service.shutdownNow();
                executor = null;
            }
        } catch (Exception ignored) {}
    }
}
