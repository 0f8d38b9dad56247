/*
 * Wraps a task moved to the spill pool. When a worker picks it up, it records the time since
 * submitTime as the pool's wait, then runs the task on the same thread.
 */
package com.norrevik.fabi.service.localserver.threadpool;

public class TimedRunnable implements Runnable {
    final MonitoredThreadPool pool;
    final long submitTime;
    final Runnable task;

    @Override
    public final void run() {

        MonitoredThreadPool.getMonitor(this.pool);

        long now = System.nanoTime() / 1000000L;
        // Measured before the task runs, so it is queue wait only: handed over at 1000 ms and
        // started at 1250 ms gives 250.
        long delay = now - this.submitTime;
        MonitoredThreadPool.updateMaxDelay(this.pool, delay);
        this.task.run();
    }

    public TimedRunnable(MonitoredThreadPool pool, long submitTime, Runnable task) {
        this.pool = pool;
        this.submitTime = submitTime;
        this.task = task;
    }
}
