package com.norrevik.fabi.restful.dns;

import app.runner.TaskRunnable;

public final class ReportTask implements Runnable {
    public final TaskRunnable callback;
    public ReportTask(TaskRunnable callback) { this.callback = callback; }
    /**
     * Passes the callback to DnsFailover.execute instead of running it inline.
     */
    @Override public final void run() { DnsFailover.execute(callback); }
}
