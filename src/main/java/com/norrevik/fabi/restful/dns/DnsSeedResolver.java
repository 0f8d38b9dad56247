package com.norrevik.fabi.restful.dns;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import net.jalvovia.i0;
import net.jalvovia.k0_2;
import net.jalvovia.p0_2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

/**
 * Loads the seed config, probes whether an IP is reachable, and looks up hosts with a DoH retry.
 */
public final class DnsSeedResolver implements DnsResolverMarker, DnsRecoveryMarker, DnsProbeMarker, DnsProbeTarget, ik.x_2, ik.v_2 {

    @Override
    public ik.w_2 a(nk.e_2 call) {
        return DnsEventListener.create();
    }

    // Seed configuration from Remote Config; null when it can't be read or parsed
    public DirectiveParser.ParsedDirectives loadSeedConfig() {
        try {
            return DirectiveParser.parse(gc.e_2.d().f("fabi_pos_dns_seed"));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Sends a HEAD request to the host with its name pinned to the given IP.
    // True when the listener saw a result or the response has a body.
    public boolean probeHost(String hostname, InetAddress ip) {
        // One-element array so the listener can set the flag and the result can be read after
        // execute or after an I/O failure.
        final boolean[] got = new boolean[1];
        try {
            i0.a_2 builder = new i0.a_2();
            builder.c(new DnsLookupAdapter(ip, 2));
            TimeUnit unit = TimeUnit.SECONDS;
            builder.b(5L);
            builder.e(3L, unit);
            builder.f(3L);
            builder.f = false;
            builder.h = false;
            builder.b = new ik.n_2(0, 1L, unit);
            ResponseFlagListener listener = new ResponseFlagListener(got);
            byte[] bytes = jk.b_2.a;
            builder.e = call -> listener;
            i0 client = new i0(builder);
            k0_2.a_2 rq = new k0_2.a_2();
            // Fetches the root path with HEAD, so reachability is tested without downloading a
            // body.
            rq.f("https://" + hostname + "/");
            rq.d("HEAD", null);
            try (p0_2 r = FirebasePerfOkHttpClient.execute(client.a(rq.b()))) {
                // The HTTP status is never checked, so any completed exchange counts as reachable.
                return got[0] || r.e != null;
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
            return ik.v_2.y.lookup(hostname);
        } catch (UnknownHostException e) {
            // A null DoH resolver means there is no second attempt.
            DohResolver doh = DnsFailover.getDohResolver();
            if (doh == null) throw e;
            try {
                return doh.lookup(hostname);
            } catch (RuntimeException inner) {
                throw e;
            }
        }
    }
}
