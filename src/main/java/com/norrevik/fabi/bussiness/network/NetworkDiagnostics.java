package com.norrevik.fabi.bussiness.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.dns.DnsFailover;
import com.norrevik.fabi.util.KeyboardUtils;

import app.config.PosSettings;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Network diagnostics utility for the "Kiểm tra kết nối" feature.
 *
 * Runs a series of blocking network checks and returns a structured
 * {@link DiagnosticReport} listing every step, whether it passed/failed,
 * and human-readable detail for troubleshooting.
 *
 * <h3>Checks (in order):</h3>
 * <ol>
 *   <li>Active network connectivity & transport type (LAN / WiFi / 4G / VPN)</li>
 *   <li>Network info — local IP, gateway, DNS servers</li>
 *   <li>Connectivity check (/generate_204 at the check address setting) — verifies basic internet</li>
 *   <li>HTTP to the check address (an IP) — reachability without DNS</li>
 *   <li>DNS resolution of the POS API host via the system resolver</li>
 *   <li>HTTP(S) request to the POS API address</li>
 *   <li>Local server TCP port check, when a local server IP applies</li>
 * </ol>
 */
public final class NetworkDiagnostics {

    /**
     * Applied separately to connect, read, the DNS wait and the LAN socket connect, so a full run
     * can block for several multiples of it; runDiagnostics must run off the main thread.
     */
    private static final int TIMEOUT_MS = 4_000;
    /**
     * TCP port probed on the local server IP in step 7.
     */
    private static final int LAN_PORT = 8080;
    /**
     * The address of the connectivity probes (steps 3 and 4); by default the root of the API address.
     */
    public static final String CHECK_URL_PROPERTY = "fabi.netcheck.url";
    public static final String CHECK_URL_PREF = "NETCHECK_BASE_URL";

    private NetworkDiagnostics() {
    }

    // ════════════════════════════════════════════════════════════
    // Data types
    // ════════════════════════════════════════════════════════════

    /**
     * A single diagnostic step result.
     */
    public static final class DiagnosticStep {
        public final String name;
        public final boolean ok;
        public final String detail;
        public final long durationMs;

        public DiagnosticStep(String name, boolean ok, String detail, long durationMs) {
            this.name = name;
            this.ok = ok;
            this.detail = detail;
            this.durationMs = durationMs;
        }
    }

    /**
     * Full diagnostics report with all steps and a summary conclusion.
     */
    public static final class DiagnosticReport {
        public final List<DiagnosticStep> steps = new ArrayList<>();
        /**
         * Empty until runDiagnostics sets a conclusion.
         */
        public String conclusion = "";
    }

    // ════════════════════════════════════════════════════════════
    // Public API
    // ════════════════════════════════════════════════════════════

    /**
     * Run all diagnostic checks and return a structured report.
     *
     * @param context Context used to get the ConnectivityManager.
     * @return a {@link DiagnosticReport} with per-step results + conclusion.
     */
    @NonNull
    public static DiagnosticReport runDiagnostics(@NonNull Context context) {
        DiagnosticReport report = new DiagnosticReport();

        // ── Step 1: Active network ──
        Boolean hasNetwork = null;
        Boolean hasInternet = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network activeNetwork = cm == null ? null : cm.getActiveNetwork();
        NetworkCapabilities caps = activeNetwork == null ? null : cm.getNetworkCapabilities(activeNetwork);

        // No default network: the report holds this single step and every later check is skipped.
        if (caps == null) {
            // durationMs of −1 marks an untimed step.
            report.steps.add(new DiagnosticStep(
                    getString(R.string.net_diag_step_connection),
                    false,
                    getString(R.string.net_diag_no_connection),
                    -1
            ));
            report.conclusion = getString(R.string.net_diag_conclusion_no_network);
            return report;
        }

        hasNetwork = true;
        hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        boolean wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        boolean cellular = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        boolean ethernet = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        boolean vpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

        // Priority order: when several transports are set, LAN beats Wifi, Wifi beats 4G/5G, and
        // VPN shows only if none of those is set.
        String transport = ethernet ? "LAN"
                : wifi ? "Wifi"
                : cellular ? "4G/5G"
                : vpn ? "VPN" : "?";

        // Passes only for a validated network; the run continues either way.
        report.steps.add(new DiagnosticStep(
                getString(R.string.net_diag_step_connection),
                hasInternet,
                transport + " - " + getString(hasInternet
                        ? R.string.net_diag_validated
                        : R.string.net_diag_not_validated),
                -1
        ));

        // ── Step 2: Network info (IP, gateway, DNS servers) ──
        LinkProperties lp = cm.getLinkProperties(activeNetwork);
        StringBuilder ipInfo = new StringBuilder();
        if (lp != null) {
            for (LinkAddress la : lp.getLinkAddresses()) {
                InetAddress addr = la.getAddress();
                // Only the first IPv4 address is shown; IPv6-only links leave the IP part out, and
                // the gateway likewise.
                if (addr instanceof Inet4Address) {
                    ipInfo.append("IP ").append(addr.getHostAddress());
                    break;
                }
            }
            for (RouteInfo ri : lp.getRoutes()) {
                if (ri.isDefaultRoute() && ri.getGateway() != null) {
                    InetAddress gw = ri.getGateway();
                    if (gw instanceof Inet4Address) {
                        ipInfo.append(" · Gateway ").append(gw.getHostAddress());
                        break;
                    }
                }
            }
            List<InetAddress> dns = lp.getDnsServers();
            if (!dns.isEmpty()) {
                ipInfo.append(" · DNS ");
                for (int i = 0; i < dns.size(); i++) {
                    if (i > 0) {
                        ipInfo.append(", ");
                    }
                    ipInfo.append(dns.get(i).getHostAddress());
                    // Stops after index 1, so at most two servers are listed, joined by ", ".
                    if (i >= 1) {
                        break;
                    }
                } // Limit to first 2 DNS servers
            }
        }
        // Always marked ok because it is informational; "-" appears when nothing was collected.
        report.steps.add(new DiagnosticStep(
                getString(R.string.net_diag_step_info),
                true,
                ipInfo.length() > 0 ? ipInfo.toString() : "-",
                -1
        ));

        // ── Step 3: Connectivity check (/generate_204) ──
        // A connectivity probe endpoint at the check address setting.
        String checkUrl = DnsFailover.rootUrl(CHECK_URL_PROPERTY, CHECK_URL_PREF);
        boolean googleOk = probeUrl(report,
                getString(R.string.net_diag_step_google),
                checkUrl + "generate_204");

        // ── Step 4: IP-level reachability (raw IP, no DNS) ──
        // Separates routing / firewall issues from DNS issues; the check address setting names an IP.
        boolean ipOk = probeUrl(report,
                getString(R.string.net_diag_step_ip),
                checkUrl);

        // ── Step 5: DNS resolution of the POS API host ──
        // Resolved with the system resolver on a daemon thread, bounded by TIMEOUT_MS.
        String serverHost;
        try {
            // Same host derivation as NetworkAlertMonitor.init; both must agree for this report to
            // test the monitored host.
            serverHost = new java.net.URL(DnsFailover.apiBaseUrl()).getHost();
        } catch (Exception e) {
            serverHost = "localhost";
        }
        String host = serverHost;
        String stepDns = getString(R.string.net_diag_step_dns);
        long t0 = System.currentTimeMillis();
        boolean dnsOk;

        // Holds either the InetAddress or the thrown Exception; still null after the join means
        // the lookup did not finish in time.
        AtomicReference<Object> dnsResult = new AtomicReference<>();
        Thread dnsThread = new Thread(() -> {
            try {
                InetAddress addr = InetAddress.getByName(host);
                dnsResult.set(addr);
            } catch (Exception e) {
                dnsResult.set(e);
            }
        }, "net-diag-dns");
        // Daemon so a lookup stuck past the timeout does not keep the process alive; the thread is
        // abandoned, not stopped.
        dnsThread.setDaemon(true);
        dnsThread.start();
        try {
            dnsThread.join(TIMEOUT_MS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the result is then read as-is, so an interrupt reads
            // like a timeout unless the lookup already finished.
            Thread.currentThread().interrupt();
        }

        long dnsMs = System.currentTimeMillis() - t0;
        Object dnsVal = dnsResult.get();
        if (dnsVal instanceof InetAddress) {
            InetAddress addr = (InetAddress) dnsVal;
            dnsOk = true;
            report.steps.add(new DiagnosticStep(stepDns, true,
                    host + " → " + addr.getHostAddress(), dnsMs));
        } else {
            dnsOk = false;
            // A null result, meaning no answer within TIMEOUT_MS, is reported as "timeout".
            String dnsErr = dnsVal instanceof Exception ? describeError((Exception) dnsVal) : "timeout";
            report.steps.add(new DiagnosticStep(stepDns, false,
                    host + ": " + dnsErr, dnsMs));
        }

        // ── Step 6: HTTPS request to server (TLS + server status) ──
        String api = DnsFailover.apiRootUrl();
        // Uses the host name, not the resolved address, so this request does its own DNS lookup
        // and can succeed even after step 5 timed out.
        boolean serverOk = probeUrl(report,
                getString(R.string.net_diag_step_ipos), api);

        // ── Step 7: Local server TCP (only when getLocalServerIp() returns an address) ──
        String localServerIp = getLocalServerIp();
        Boolean localOk = null;
        if (localServerIp != null) {
            String stepLan = getString(R.string.net_diag_step_lan);
            long t1 = System.currentTimeMillis();
            // try-with-resources closes the socket on both the success and failure paths.
            try (Socket socket = new Socket()) {
                // Only a TCP connect to LAN_PORT is tried; no data is sent.
                socket.connect(new InetSocketAddress(localServerIp, LAN_PORT), TIMEOUT_MS);
                report.steps.add(new DiagnosticStep(stepLan, true,
                        localServerIp + ":" + LAN_PORT, System.currentTimeMillis() - t1));
                localOk = true;
            } catch (Exception e) {
                localOk = false;
                report.steps.add(new DiagnosticStep(stepLan, false,
                        localServerIp + ":" + LAN_PORT + " - " + describeError(e),
                        System.currentTimeMillis() - t1));
            }
        }

        // ── Conclusion — use Google + IP + DNS + HTTPS results to narrow down the root cause ──
        String lanConclusion = "";
        // null when step 7 was skipped, leaving no LAN line in the conclusion.
        if (localOk != null) {
            lanConclusion = "\n" + getString(localOk
                    ? R.string.net_diag_lan_ok
                    : R.string.net_diag_lan_fail);
        }

        // Order matters: a working HTTPS request wins even if earlier probes failed, and DNS is
        // blamed only once Google or raw IP succeeded.
        if (serverOk) {
            // All good (including HTTPS) — LAN result appended if applicable
            report.conclusion = getString(R.string.net_diag_conclusion_ok) + lanConclusion;
        } else if (!googleOk && !ipOk) {
            // Neither Google nor raw IP works → no internet
            report.conclusion = getString(R.string.net_diag_conclusion_no_internet) + lanConclusion;
        } else if (!dnsOk) {
            // Google or 1.1.1.1 works but DNS fails
            report.conclusion = getString(R.string.net_diag_conclusion_dns) + lanConclusion;
        } else {
            // Internet and DNS work, but the server request fails
            report.conclusion = getString(R.string.net_diag_conclusion_server) + lanConclusion;
        }

        return report;
    }

    // ════════════════════════════════════════════════════════════
    // Probes
    // ════════════════════════════════════════════════════════════

    /**
     * Opens the URL with an HttpURLConnection and reads the response code.
     * Works with plain HTTP, HTTPS, and raw IP URLs.
     *
     * @return true if the request succeeded (any HTTP response).
     */
    public static boolean probeUrl(DiagnosticReport report, String name, String url) {
        long t0 = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            URL u = new URL(url);
            // Instrumented through Firebase Performance; the cast needs an http or https URL.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(u.openConnection());
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // Redirects are not followed, so the first status decides; a 3xx still counts as
            // success.
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);

            int code = conn.getResponseCode();
            long ms = System.currentTimeMillis() - t0;

            // Any HTTP response means connectivity works (4xx/5xx are server-side issues, not network)
            report.steps.add(new DiagnosticStep(name, true,
                    "HTTP " + code, ms));
            return true;
        } catch (Exception e) {
            long ms = System.currentTimeMillis() - t0;
            report.steps.add(new DiagnosticStep(name, false, describeError(e), ms));
            return false;
        } finally {
            if (conn != null) {
                // Also runs when getResponseCode threw, releasing the connection on failure too.
                conn.disconnect();
            }
        }
    }

    /**
     * Returns the configured local server IP when the LAN check applies,
     * or null if it does not apply, no IP is set, or the config is unavailable.
     */
    @Nullable
    public static String getLocalServerIp() {
        try {
            PosSettings config = App.getInstance().getPosConfig().getSettings();
            // Applies only when isDeviceTypeTwo() is true and the device is not in net mode.
            if (!config.isDeviceTypeTwo() || KeyboardUtils.isNetMode()) {
                return null;
            }
            String serverIp = config.getServerIp();
            if (TextUtils.isEmpty(serverIp)) {
                return null;
            }
            return serverIp;
        } catch (Exception e) {
            return null; // config not available yet
        }
    }

    public static String getString(int resId) {
        return App.getInstance().getStringRes(resId);
    }

    /**
     * Extract a short error description from an exception.
     */
    public static String describeError(Exception e) {
        // Returns the message cut to 80 chars, or the simple class name when the message is null
        // or empty.
        String msg = e.getMessage();
        String type = e.getClass().getSimpleName();
        if (TextUtils.isEmpty(msg)) {
            return type;
        }
        // Truncate long messages
        if (msg.length() > 80) {
            // Example: a 120-char message keeps chars 0–79; the type name is dropped once a
            // message exists.
            msg = msg.substring(0, 80);
        }
        return msg;
    }
}
