package com.norrevik.fabi.restful.dns;

/**
 * Receiver of the failover (cache mode on) and recovery alerts; DnsAlertNotifier implements it.
 * retry runs once the alert was delivered.
 */
public interface DnsAlertReporter {
    void notifyRecovered(String cachedHost, String cachedIp, long cacheUsedMs, Runnable retry);

    void notifyFailover(String cachedHost, String cachedIp, String ipSource, long tlsVerifiedAgoMs,
                        Boolean cacheReachable, long elapsedReachMs, Boolean globalDnsOk, Runnable retry);
}
