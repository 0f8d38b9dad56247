/*
 * Resolves a hostname to addresses, or throws UnknownHostException.
 */
package com.norrevik.fabi.restful.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface DnsResolver {
    List<InetAddress> lookup(String hostname) throws UnknownHostException;
}
