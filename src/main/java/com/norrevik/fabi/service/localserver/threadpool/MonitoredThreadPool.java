/*
 * Serves as the rejection handler of another ThreadPoolExecutor: a task that pool refuses is
 * wrapped in TimedRunnable and moved to this class's own fixed-size spill pool. Counters record
 * spilled and dropped tasks and the longest wait in the spill queue. A listener receives a
 * snapshot of these at most once per 30 minutes for spills and, separately, for drops.
 * TimedRunnable calls back through the static helpers to update the wait record.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class MonitoredThreadPool implements RejectedExecutionHandler {
    private final ThreadPoolExecutor executor;
    public static final long LOG_INTERVAL_MS = 1800000;

    private final PoolStatsListener listener;
    static final PoolMonitor DEFAULT_MONITOR = new PoolMonitor() {
    };
    private final PoolMonitor monitor;

    private final AtomicLong acceptedCount = new AtomicLong();
    private final AtomicLong rejectedCount = new AtomicLong();
    private final AtomicLong maxDelayMs = new AtomicLong();

    /**
     * Long.MIN_VALUE marks that no snapshot has been reported yet, so the first spill and the
     * first drop are each reported at once.
     */
    private final AtomicLong lastLogTime = new AtomicLong(Long.MIN_VALUE);
    private final AtomicLong lastRejectLogTime = new AtomicLong(Long.MIN_VALUE);

    public static final class PoolStats {
        public final boolean rejected;
        public final long acceptedCount;
        public final long rejectedCount;
        public final int callerActiveCount;
        public final int callerQueueSize;
        public final int activeCount;
        public final int queueSize;
        public final long maxDelayMs;

        public PoolStats(boolean rejected, long acceptedCount, long rejectedCount, int callerActiveCount, int callerQueueSize, int activeCount, int queueSize, long maxDelayMs) {
            this.rejected = rejected;
            this.acceptedCount = acceptedCount;
            this.rejectedCount = rejectedCount;
            this.callerActiveCount = callerActiveCount;
            this.callerQueueSize = callerQueueSize;
            this.activeCount = activeCount;
            this.queueSize = queueSize;
            this.maxDelayMs = maxDelayMs;
        }
    }


    public MonitoredThreadPool(int size, int capacity, long keepAliveSeconds, ThreadFactory factory, PoolStatsListener listener, PoolMonitor monitor) {
        // Core and maximum sizes are equal and the queue holds capacity tasks; with AbortPolicy a
        // full spill pool throws, which rejectedExecution counts as a drop.
        executor = new ThreadPoolExecutor(size, size, keepAliveSeconds, TimeUnit.SECONDS, new LinkedBlockingQueue(capacity), factory, new ThreadPoolExecutor.AbortPolicy());

        // Lets even core threads end after keepAliveSeconds idle, so the spill pool holds no
        // threads while unused.
        executor.allowCoreThreadTimeOut(true);

        this.listener = listener == null ? NO_OP_LISTENER : listener;
        this.monitor = monitor == null ? DEFAULT_MONITOR : monitor;
    }

    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        // Millisecond time taken from nanoTime, a monotonic clock; TimedRunnable subtracts it from
        // its own start time to get the queue wait.
        long start = System.nanoTime() / 1000000L;
        boolean rejected = false;
        try {
            this.executor.execute(new TimedRunnable(this, start, r));
            acceptedCount.incrementAndGet();
        } catch (RejectedExecutionException e) {
            rejected = true;
            rejectedCount.incrementAndGet();
        }

        // Spills and drops keep separate last-report times, so frequent spills cannot hide a drop.
        AtomicLong lastLog = rejected ? lastRejectLogTime : this.lastLogTime;
        long now = System.nanoTime() / 1000000L;
        long last = lastLog.get();
        // Example: last report at 1,000,000 ms and now at 2,800,000 ms; the difference reaches
        // 1,800,000, so a new snapshot goes out.
        if (last == Long.MIN_VALUE || now - last >= LOG_INTERVAL_MS) {
            // Of the threads racing past the interval check, only the one whose compareAndSet
            // succeeds reports.
            if (lastLog.compareAndSet(last, now)) {
                try {
                    // The first two pool figures describe the refusing pool and are -1 without
                    // one; the next two describe this spill pool. Listener errors are swallowed so
                    // they cannot break task submission.
                    this.listener.onSaturated(new PoolStats(rejected, acceptedCount.get(), rejectedCount.get(), executor == null ? -1 : executor.getActiveCount(), executor == null ? -1 : executor.getQueue().size(), this.executor.getActiveCount(), this.executor.getQueue().size(), maxDelayMs.get()));
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public static PoolMonitor getMonitor(MonitoredThreadPool self) {
        return self.monitor;
    }

    /**
     * Lock-free maximum that retries until the stored value is at least delay: stored 120 with
     * delay 250 becomes 250, while delay 80 leaves 120.
     */
    public static void updateMaxDelay(MonitoredThreadPool self, long delay) {
        long current;
        do {
            current = self.maxDelayMs.get();
        } while (delay > current && !self.maxDelayMs.compareAndSet(current, delay));
    }

    private static final PoolStatsListener NO_OP_LISTENER = new PoolStatsListener() {
        @Override
        public void onSaturated(PoolStats stats) {
        }
    };

}
