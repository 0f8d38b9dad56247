/*
 * Three state codes held as the consecutive ints 0, 1 and 2.
 */
package com.norrevik.fabi.restful.dns;

public interface DnsState {
    int STATE_PRIMARY = 0;
    int STATE_FALLBACK = 1;
    int STATE_LAST_RESORT = 2;
}
