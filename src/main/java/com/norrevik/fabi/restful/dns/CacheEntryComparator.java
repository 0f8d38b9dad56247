/*
 * Orders HostCache entries by ascending type, then entries not from cache before cached ones, then
 * by descending ttl; equal type, origin and ttl compare as zero.
 */
package com.norrevik.fabi.restful.dns;

import java.util.Comparator;

public final class CacheEntryComparator implements Comparator<HostCache.CacheEntry> {

    @Override
    public int compare(HostCache.CacheEntry first, HostCache.CacheEntry second) {
        if (first.type != second.type) {
            return Integer.compare(first.type, second.type);
        } else if (first.fromCache != second.fromCache) {
            return first.fromCache ? 1 : -1;
        } else {
            return Long.compare(second.ttl, first.ttl); // same type and origin -> larger ttl first
        }
    }
}
