package com.norrevik.fabi.restful.dns;

/** Refreshes the active failover resolver, if there is one. */
public final class DnsCacheRefresher implements Runnable {

    @Override
    public final void run() {
        FailoverResolver f = DnsFailover.getActiveResolver();
        if (f == null) return;
        try {
            f.refreshAll();
        } catch (RuntimeException e) {
            // Swallowed so a failing refresh never propagates out of the thread running this task.
            e.getMessage();
        }
    }
}
