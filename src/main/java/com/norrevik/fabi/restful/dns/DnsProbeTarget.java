package com.norrevik.fabi.restful.dns;

import java.net.InetAddress;

/**
 * Reachability probe of one address of a host; DnsSeedResolver implements it alongside the probe
 * marker.
 */
public interface DnsProbeTarget {
    boolean probeHost(String hostname, InetAddress ip);
}
