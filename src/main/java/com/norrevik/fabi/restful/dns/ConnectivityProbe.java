package com.norrevik.fabi.restful.dns;

/**
 * Asks an outside resolver about a host: 2 when it has addresses, 1 when it answered without any,
 * 0 when nothing answered (offline).
 */
public interface ConnectivityProbe {
    int checkHostStatus(String hostname);
}
