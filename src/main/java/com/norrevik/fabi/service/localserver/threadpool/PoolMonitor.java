/*
 * Declares no methods; MonitoredThreadPool keeps one instance per pool.
 */
package com.norrevik.fabi.service.localserver.threadpool;

public abstract interface PoolMonitor {
}
