/*
 * Finds network printers by probing each host of an IPv4 subnet for an open TCP port 9100 or,
 * failing that, 515. startScan or scanSubnet builds the host list without this device's address,
 * and scanAddresses submits one probeHost task per host to a fixed pool of 16 threads. Probes post
 * progress, found printers and the final count through a Handler on the main looper. The dispatch
 * helpers and the progress callback check the volatile cancelled flag first. The probe that
 * completes the last host posts the finish runnable and shuts the pool down.
 */
package app.printer.discovery;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import app.config2.TemplateInfo;
import app.runner.TaskRunnable;
import com.norrevik.fabi.fragment.order.area.AreaDispatchRunnable;
import com.norrevik.fabi.fragment.printer.manage.ScanProgressUpdater;
import com.norrevik.fabi.fragment.saleprogram.discount.DispatchRunnable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Quét subnet local tìm máy in: TCP probe port 9100 (ESC/POS raw) hoặc 515 (LPD)
 * trên từng host của subnet.
 */
public class PrinterScanner {

    /**
     * Ports are tried in this order, so a host with 9100 open is reported as ESC/POS without 515
     * being tested.
     */
    private static final int RAW_PRINT_PORT = 9100;
    private static final int LPD_PORT = 515;

    /**
     * Applies per connect attempt, so a host answering neither port can take up to 1 s. With 16
     * threads, a /24 list of 253 hosts takes about 16 such rounds.
     */
    private static final int CONNECT_TIMEOUT_MS = 500;
    private static final int HOSTNAME_TIMEOUT_MS = 200;
    private static final int THREAD_POOL_SIZE = 16;
    /**
     * Passed to the listener by name through dispatchFailure.
     */
    public enum ScanFailure {
        NO_WIFI,
        SUBNET_TOO_LARGE
    }

    private final Context context;
    /**
     * Bound to the main looper, so every posted callback runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Futures of every submitted probe, kept so that cancel() can interrupt them.
     */
    private final List<Future<?>> futures = new ArrayList<>();
    /**
     * Volatile because pool threads read it while cancel() sets it from another thread.
     */
    private volatile boolean cancelled = false;
    /**
     * Replaced on each scanAddresses call and set to null once the pool is shut down, either by
     * the last probe or by cancel().
     */
    private ExecutorService executor;

    public PrinterScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The static dispatch helpers forward one outcome to the listener unless the scan has been
     * cancelled by then.
     */
    public static void dispatchPrinterFound(PrinterScanner scanner, ScanProgressUpdater listener, TemplateInfo printer) {
        if (!scanner.cancelled) {
            listener.addFoundPrinter(printer);
        }
    }

    public static void dispatchFailure(PrinterScanner scanner, ScanProgressUpdater listener, ScanFailure failure) {
        if (!scanner.cancelled) {
            listener.showSubnetError(failure.name());
        }
    }

    public static void dispatchFinished(PrinterScanner scanner, ScanProgressUpdater listener, int count) {
        if (!scanner.cancelled) {
            listener.showScanFinished(count);
        }
    }

    /** Probe một host, báo tiến độ và kết quả lên main thread. */
    public static void probeHost(PrinterScanner scanner, String targetIp, AtomicInteger attempted,
                                 ScanProgressUpdater listener, int total, AtomicInteger found) {
        // A cancelled scan skips the probe and does not count the host.
        if (scanner.cancelled) return;
        TemplateInfo p = null;
        if (isPortOpen(RAW_PRINT_PORT, targetIp)) {
            p = new TemplateInfo(targetIp, RAW_PRINT_PORT, "ESC/POS", reverseLookup(targetIp));
        } else if (isPortOpen(LPD_PORT, targetIp)) {
            p = new TemplateInfo(targetIp, LPD_PORT, "LPD", reverseLookup(targetIp));
        }
        // Counted after the probe finishes; the AtomicInteger hands out each value once, so only
        // the probe that receives total runs the completion branch.
        int done = attempted.incrementAndGet();
        // done is captured per probe, so the posted update shows this probe's count even if other
        // probes finish first.
        if (!scanner.cancelled) scanner.mainHandler.post(() -> {
            if (!scanner.cancelled) listener.updateProgress(done, total);
        });
        if (p != null) {
            found.incrementAndGet();
            if (!scanner.cancelled) {
                scanner.mainHandler.post(new TaskRunnable(scanner, listener, p, 18));
            }
        }
        if (done == total && !scanner.cancelled) {
            int discovered = found.get();
            if (!scanner.cancelled) scanner.mainHandler.post(new AreaDispatchRunnable(scanner, discovered, 3, listener));
            // The field is read into a local first, so a concurrent cancel() that nulls it cannot
            // cause a null dereference here.
            ExecutorService running = scanner.executor;
            if (running != null) { running.shutdownNow(); scanner.executor = null; }
        }
    }

    /** Hủy task đang chạy: báo cho mọi futures dừng và shutdown ThreadPool. */
    public final void cancel() {
        // Setting the flag before shutting down makes the cancelled checks in probeHost suppress
        // further posts from probes still running.
        cancelled = true;
        for (Future<?> f : futures) f.cancel(true);
        ExecutorService running = executor;
        if (running != null) {
            running.shutdownNow();
            executor = null;
        }
    }

    /**
     * Any connect failure, including timeout, refusal or an unresolvable name, counts as closed;
     * the socket is closed in every case.
     */
    public static boolean isPortOpen(int port, String ip) {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try { s.close(); } catch (Exception ignored) {}
        }
    }

    public static Subnet findLocalSubnet(Context context) {
        // Path 1: NetworkInterface enumeration.
        Subnet found = null;
        try {
            Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
            if (ifaces != null) {
                // The first interface with a site-local IPv4 address whose prefix is between 8 and
                // 30 is used; later interfaces are ignored.
                for (NetworkInterface iface : Collections.list(ifaces)) {
                    // Bỏ qua iface loopback, ảo hoặc không up; chỉ lấy địa chỉ IPv4 private.
                    if (iface.isLoopback() || !iface.isUp() || iface.isVirtual()) continue;
                    for (InterfaceAddress ifaceAddress : iface.getInterfaceAddresses()) {
                        InetAddress addr = ifaceAddress.getAddress();
                        if (!(addr instanceof Inet4Address) || !addr.isSiteLocalAddress()) continue;
                        int prefix = ifaceAddress.getNetworkPrefixLength();
                        if (prefix < 8 || prefix > Subnet.MAX_PREFIX_LENGTH) continue;
                        byte[] octets = addr.getAddress();
                        int ip = ((octets[0] & 0xFF) << 24) | ((octets[1] & 0xFF) << 16)
                                | ((octets[2] & 0xFF) << 8) | (octets[3] & 0xFF);
                        // A /24 prefix gives -1 << 8 = 0xFFFFFF00.
                        int mask = -1 << (32 - prefix);
                        found = Subnet.of(ip, mask);
                        break;
                    }
                    if (found != null) break;
                }
            }
        } catch (Exception ignored) {}
        // An exception during enumeration leaves found null and falls through to the Wi-Fi path.
        if (found != null) return found;

        // Path 2: WifiManager.getDhcpInfo (may throw SecurityException).
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wm == null) return null;
        try {
            DhcpInfo dhcp = wm.getDhcpInfo();
            // A zero address is treated as having no network.
            if (dhcp == null || dhcp.ipAddress == 0) return null;
            // DhcpInfo keeps the first octet in the low byte, so the bytes are reversed into the
            // high-byte-first form Subnet uses; a zero netmask falls back to /24.
            int raw = Integer.reverseBytes(dhcp.ipAddress);
            int mask = dhcp.netmask != 0 ? Integer.reverseBytes(dhcp.netmask) : 0xFFFFFF00;
            return Subnet.of(raw, mask);
        } catch (SecurityException ignored) {
            return null;
        }
    }

    /**
     * Returns the resolved name, or null when the canonical name is only the IP text, the lookup
     * takes longer than 200 ms or any step throws.
     */
    public static String reverseLookup(String ip) {
        try {
            InetAddress ia = InetAddress.getByName(ip);
            Thread t = new Thread(new DispatchRunnable(ia, 21));
            t.start();
            t.join(HOSTNAME_TIMEOUT_MS);
            // A lookup still running after the wait is abandoned without being interrupted, and
            // the method returns null.
            if (t.isAlive()) return null;
            String name = ia.getCanonicalHostName();
            if (!ip.equals(name)) return name;
        } catch (Exception ignored) {}
        return null;
    }

    public final void scanAddresses(ArrayList<String> hosts, final ScanProgressUpdater listener) {
        final int total = hosts.size();
        // An empty host list completes at once, posting the finish runnable with a count of 0.
        if (total == 0) {
            if (!cancelled) mainHandler.post(new AreaDispatchRunnable(this, 0, 3, listener));
            return;
        }
        final AtomicInteger attempted = new AtomicInteger(0);
        final AtomicInteger found = new AtomicInteger(0);
        // Each call creates a fresh pool and replaces the executor field, while futures keep
        // accumulating in the shared list.
        executor = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
        for (String ip : hosts) {
            final String targetIp = ip;
            // Every task shares the same counters and total, which probeHost uses to detect the
            // last host.
            Future<?> f = executor.submit(() -> probeHost(this, targetIp, attempted, listener, total, found));
            futures.add(f);
        }
    }

    /** Quét tự động subnet local. */
    public final void startScan(ScanProgressUpdater listener) {
        Subnet subnet = findLocalSubnet(context);
        // Null means neither interface enumeration nor Wi-Fi DHCP info gave an address, which is
        // reported as NO_WIFI.
        if (subnet == null) {
            mainHandler.post(new TaskRunnable(this, listener, ScanFailure.NO_WIFI, 17));
            return;
        }
        // Prefixes shorter than /23 are rejected; for example, /22 has 1022 usable hosts, over the
        // limit of 510.
        if (subnet.isTooLarge()) {
            mainHandler.post(new TaskRunnable(this, listener, ScanFailure.SUBNET_TOO_LARGE, 17));
            return;
        }
        scanAddresses(subnet.listHosts(subnet.getHostAddress()), listener);
    }

    /** Quét một subnet cho trước, bỏ qua IP của máy hiện tại. */
    public final void scanSubnet(Subnet subnet, ScanProgressUpdater listener) {
        Subnet local = findLocalSubnet(context);
        // Without a local subnet, 0 is passed as the address to exclude.
        int localAddress = (local != null) ? local.getHostAddress() : 0;
        // A subnet over the size limit yields an empty list from listHosts, so the scan finishes
        // immediately with 0 found.
        scanAddresses(subnet.listHosts(localAddress), listener);
    }
}
