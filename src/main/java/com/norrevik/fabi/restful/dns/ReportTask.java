/*
 * Holds a runnable and, when run, hands it to DnsFailover.execute instead of running it directly.
 */
package com.norrevik.fabi.restful.dns;

public final class ReportTask implements Runnable {
    public final Runnable callback;
    public ReportTask(Runnable callback) { this.callback = callback; }
    @Override public final void run() { DnsFailover.execute(callback); }
}
