package com.norrevik.fabi.restful.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * Resolves through the active failover resolver when there is one; falls back to system DNS
 * when there is none or it fails with a runtime error.
 */
public final class CacheFallbackDns implements Dns {

    /**
     * Built once at class load; the private constructor keeps this the only instance.
     */
    public static final CacheFallbackDns INSTANCE = new CacheFallbackDns();

    public static final Dns resolver = new DnsSeedResolver();

    private CacheFallbackDns() {}

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // With no active failover resolver, every lookup goes straight to Dns.SYSTEM.
        FailoverResolver failover = DnsFailover.getActiveResolver();
        if (failover == null) return Dns.SYSTEM.lookup(hostname);
        try {
            return failover.lookup(hostname);
        } catch (UnknownHostException e) {
            // A definite not-found is rethrown as is; only runtime errors get the retry below.
            throw e;
        } catch (RuntimeException e) {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}
