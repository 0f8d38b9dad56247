/*
 * Runs background tasks on one process-wide ThreadPoolExecutor. It keeps 5 threads, queues up to
 * 60 more tasks, then grows to 20 threads. Anything beyond that goes to a MonitoredThreadPool
 * spill pool of 4 threads and 500 queue slots, whose overflow is dropped and logged.
 */
package com.norrevik.fabi.service.localserver.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {
    private final ThreadPoolExecutor executor;
    private static final String TAG = "Taskmanager";
    private static final int CORE_POOL_SIZE = 5;
    private static final int QUEUE_CAPACITY = 60;
    private static final int MAX_POOL_SIZE = 20;
    private static final int KEEP_ALIVE_SECONDS = 15;
    private static final int SPILL_POOL_SIZE = 4;
    private static final int SPILL_QUEUE_CAPACITY = 500;

    private TaskManager() {

        NamedThreadFactory delegateFactory = new NamedThreadFactory();
        NamedThreadFactory spillThreadFactory = new NamedThreadFactory();

        MonitoredThreadPool spillPool = new MonitoredThreadPool(4, 500, KEEP_ALIVE_SECONDS, spillThreadFactory, SaturationLogger.INSTANCE, null);
        // Example: with 20 threads busy and 60 tasks queued, the 81st task is rejected here and
        // moves to the spill pool; a task is lost only when the spill pool's 4 threads and 500
        // slots are also full.
        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue(QUEUE_CAPACITY),
                delegateFactory,
                spillPool);
    }

    private static final TaskManager INSTANCE = new TaskManager();
    private static final MainThreadExecutor MAIN_EXECUTOR = new MainThreadExecutor();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public final void execute(Runnable runnable) {
        int queueSize = executor.getQueue().size();
        int active = executor.getPoolSize();
        executor.execute(runnable);
    }
}
