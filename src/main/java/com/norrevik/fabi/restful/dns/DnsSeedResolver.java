/*
 * Supplies the failover machinery with remote seed addresses, per-IP reachability probes, OkHttp
 * event listeners and a DNS lookup. loadSeedConfig parses the fabi_pos_dns_seed Remote Config
 * string and turns runtime failures into null. probeHost builds a one-off OkHttp client whose DNS
 * is pinned to one address and sends a single HEAD request. lookup tries system DNS first and, if
 * that throws UnknownHostException, tries the DoH resolver from DnsFailover.
 */
package com.norrevik.fabi.restful.dns;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class DnsSeedResolver implements DnsResolverMarker, DnsRecoveryMarker, DnsProbeMarker, DnsProbeTarget, EventListener.Factory, Dns {

    @Override
    public EventListener create(Call call) {
        // Every call gets its listener from FailoverEventListener.create.
        return FailoverEventListener.create();
    }

    // Seed configuration from Remote Config; null when it can't be read or parsed
    public DirectiveParser.ParsedDirectives loadSeedConfig() {
        try {
            return DirectiveParser.parse(FirebaseRemoteConfig.getInstance().getString("fabi_pos_dns_seed"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Sends a HEAD request to the host with its name pinned to the given IP.
    // True when the listener saw a result or the response has a body.
    public boolean probeHost(String hostname, InetAddress ip) {
        // A one-element array, so the listener can set a flag that the return and the catch blocks
        // read afterwards.
        final boolean[] got = new boolean[1];
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Pins resolution to the given IP while the URL keeps the hostname, so TLS still
            // checks the certificate for that name.
            builder.dns(new DnsLookupAdapter(ip, 2));
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(5L, unit);
            builder.readTimeout(3L, unit);
            builder.writeTimeout(3L, unit);
            builder.retryOnConnectionFailure(false);
            builder.followRedirects(false);
            // Keeps zero idle connections, so every probe opens a fresh connection.
            builder.connectionPool(new ConnectionPool(0, 1L, unit));
            ResponseFlagListener listener = new ResponseFlagListener(got);
            byte[] bytes = okhttp3.internal.Util.EMPTY_BYTE_ARRAY;
            builder.eventListenerFactory(call -> listener);
            OkHttpClient client = new OkHttpClient(builder);
            Request.Builder rq = new Request.Builder();
            rq.url("https://" + hostname + "/");
            rq.method("HEAD", null);
            try (Response r = FirebasePerfOkHttpClient.execute(client.newCall(rq.build()))) {
                // Any HTTP status passes: a completed TLS handshake, seen by the listener or on
                // the response, is what makes the probe succeed.
                return got[0] || r.handshake() != null;
            }
        } catch (SSLException e) {
            ip.getHostAddress();
            e.getMessage();
            return false;
        } catch (IOException | RuntimeException e) {
            return got[0];
        }
    }

    // System DNS first; on failure tries DoH and rethrows the original error if that fails too
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        CacheFallbackDns fallback = CacheFallbackDns.INSTANCE;
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            DohResolver doh = DnsFailover.getDohResolver();
            // With no DoH resolver, or when it throws a runtime error, the caller gets the
            // original system DNS exception.
            if (doh == null) throw e;
            try {
                return doh.lookup(hostname);
            } catch (RuntimeException inner) {
                throw e;
            }
        }
    }
}
