/*
 * Creates daemon threads named dns-failover-probe, so probe threads do not keep the process from
 * exiting.
 */
package com.norrevik.fabi.restful.dns;

import java.util.concurrent.ThreadFactory;

public final class ProbeThreadFactory implements ThreadFactory {
    @Override public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "dns-failover-probe");
        t.setDaemon(true);
        return t;
    }
}
