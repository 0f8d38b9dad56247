package com.norrevik.fabi.service.localserver.threadpool;

/**
 * Callback chỉ gọi khi một task bị từ chối (pool bão hoà).
 */
public abstract interface PoolStatsListener {
    /**
     * Runs synchronously on the thread that submitted the rejected task.
     */
    void onSaturated(MonitoredThreadPool.PoolStats stats);
}
