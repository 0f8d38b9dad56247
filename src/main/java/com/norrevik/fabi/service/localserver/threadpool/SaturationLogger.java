/*
 * Turns each pool snapshot into one compact line, such as spill;s=12;d=0;a=20;q=60;sa=4;sq=3;w=7,
 * and writes it both to the Android warning log and to an analytics reason event.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import android.util.Log;

import com.norrevik.fabi.app.AnalyticsLogger;

public final class SaturationLogger implements PoolStatsListener {
    private static final String TAG = "TaskManager";

    /**
     * Single shared instance; the constructor is private.
     */
    static final SaturationLogger INSTANCE = new SaturationLogger();

    private SaturationLogger() {
    }

    @Override
    public final void onSaturated(MonitoredThreadPool.PoolStats stats) {

        String info = new StringBuilder().append(stats.rejected ? "drop" : "spill").append(";s=")
                .append(stats.acceptedCount).append(";d=")
                .append(stats.rejectedCount).append(";a=")
                .append(stats.callerActiveCount).append(";q=")
                .append(stats.callerQueueSize).append(";sa=")
                .append(stats.activeCount).append(";sq=")
                .append(stats.queueSize).append(";w=")
                .append(stats.maxDelayMs).toString();
        // Each output is guarded on its own, so a logging failure neither stops the analytics
        // event nor reaches the pool.
        try {
            Log.w(TAG, "pool bão hoà -> " + info);
        } catch (Throwable ignore) {
        }

        try {
            AnalyticsLogger.logReasonEvent("POS_TASK_POOL_SATURATED", info);
        } catch (Throwable ignore) {
        }
    }
}
