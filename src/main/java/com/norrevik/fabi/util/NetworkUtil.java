package com.norrevik.fabi.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Utility methods for enumerating local IP addresses.
 */
public class NetworkUtil {

    /**
     * Checks if two IPv4 addresses are on the same subnet: /24 matching for
     * 10.x, 172.16.x and 192.168.x addresses, /16 matching otherwise.
     */
    public static boolean sameSubnet(String ip1, String ip2) {
        String[] p1 = ip1.split("\\.");
        String[] p2 = ip2.split("\\.");
        // Input that does not split into exactly four dot-separated parts is never on the same
        // subnet. Null input throws.
        if (p1.length != 4 || p2.length != 4) return false;
        if (!p1[0].equals(p2[0])) return false;
        if (p1[0].equals("10") || ip1.startsWith("172.16") || ip1.startsWith("192.168")) {
            return p1[1].equals(p2[1]) && p1[2].equals(p2[2]);
        }
        return p1[1].equals(p2[1]);
    }

    /** Returns a comma-separated list of all non-loopback, non-IPv6 local IP addresses. */
    public static String getLocalIpAddresses() {
        String addresses = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                intf.getDisplayName();
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toString();
                        // IPv6 host addresses contain ':', so the absence of ':' marks an IPv4
                        // address.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;
                        if (isIPv4) {
                            // Every address is followed by ", ", including the last. With no
                            // addresses or on an exception, the method returns what was gathered
                            // so far, possibly "".
                            addresses += sAddr + ", ";
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return addresses;
    }
}
