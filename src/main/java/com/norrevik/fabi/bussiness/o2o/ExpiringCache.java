/*
 * Keeps a process-wide map of long values keyed by string, plus an optional staging map that
 * records lookups made during one pass. reset opens a pass by creating the staging map and
 * clearing the dirty-key set. While the pass is open, getCachedValue stages what it returns and
 * lookupState marks the keys it reports as pending. flushPending closes the pass: on success the
 * staged entries replace the cache, otherwise only expired entries are dropped. Every public
 * method except evictExpired is synchronized on the class, so all the maps are guarded by one
 * lock.
 */
package com.norrevik.fabi.bussiness.o2o;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ExpiringCache {

    public static final int STATE_NONE = 0;
    public static final int STATE_CACHED = 1;
    public static final int STATE_PENDING = 2;
    private static final Map<String, CacheEntry> cacheValues = new HashMap<>();
    /**
     * Null means no staging pass is active; only reset creates it and flushPending sets it back to
     * null.
     */
    private static Map<String, CacheEntry> pendingValues;
    private static final Set<String> dirtyKeys = new HashSet<>();
    /**
     * Thirty minutes: 30 * 60 * 1000 = 1,800,000 ms.
     */
    static final long EXPIRY_MS = 30 * 60 * 1000L;
    /**
     * Upper bound on distinct keys held in the staging map during one pass.
     */
    static final int MAX_PENDING = 50;

    private ExpiringCache() {
    }

    public static synchronized void reset() {
        pendingValues = new HashMap<>();
        dirtyKeys.clear();
    }

    /**
     * Returns true when any key that lookupState reported as pending during the pass is still in
     * the cache after the flush. For example, if "A" was marked dirty and the staged map also
     * holds "A", a successful flush returns true.
     */
    public static synchronized boolean flushPending(long now, boolean success) {
        Map<String, CacheEntry> staged = pendingValues;
        pendingValues = null;
        if (success && staged != null) {
            // On success the whole cache is replaced, so any key not staged during the pass is
            // dropped.
            cacheValues.clear();
            cacheValues.putAll(staged);
        } else {
            // A failed pass, or a flush with no pass open, keeps the old cache and only removes
            // entries past EXPIRY_MS.
            evictExpired(now);
        }

        boolean hasTemp = false;
        for (String key : dirtyKeys) {
            if (cacheValues.containsKey(key)) {
                hasTemp = true;
                break;
            }
        }
        // Dirty keys always belong to the pass that just closed, so they are cleared whatever the
        // outcome.
        dirtyKeys.clear();
        return hasTemp;
    }

    /**
     * Returns the cached value, or fallback when the key is null, empty or absent. During an open
     * pass the returned value is also staged.
     */
    public static synchronized long getCachedValue(String key, long fallback) {
        boolean checkKey = key == null || key.isEmpty();
        if (checkKey) {
            return fallback;
        }

        CacheEntry entry = cacheValues.get(key);
        long fallbackValue = fallback;
        if (entry != null) {
            fallbackValue = entry.value;
        }

        Map<String, CacheEntry> staged = pendingValues;
        if (staged == null) {
            return fallbackValue;
        }

        // A key already staged is always overwritten. A new key is staged only while fewer than
        // MAX_PENDING keys are held, so the 51st distinct key is returned but not staged.
        if (staged.containsKey(key) || staged.size() < MAX_PENDING) {
            staged.put(key, new CacheEntry(fallbackValue, fallback));
        }

        return fallbackValue;
    }

    /**
     * Reports STATE_NONE for a null, empty or unknown key. A key found in either the cache or the
     * staging map gives STATE_PENDING while a pass is open, and STATE_CACHED otherwise.
     */
    public static synchronized int lookupState(String key, long now) {
        boolean checkKey = key == null || key.isEmpty();
        if (checkKey) {
            return STATE_NONE;
        }

        // Expired entries are removed first, so an expired key reads as STATE_NONE unless it is
        // staged.
        evictExpired(now);

        boolean hasKey = cacheValues.containsKey(key);
        if (!hasKey) {
            Map<String, CacheEntry> staged = pendingValues;
            if (staged == null || !staged.containsKey(key)) {
                return STATE_NONE;
            }
        }

        // The pending state depends only on whether a pass is open, not on which map held the key,
        // and the key is recorded for flushPending.
        if (pendingValues != null) {
            dirtyKeys.add(key);
            return STATE_PENDING;
        } else {
            return STATE_CACHED;
        }
    }

    /**
     * Not synchronized itself; inside this class it is only called from synchronized methods. The
     * comparison is strict, so with a timestamp of 0 an entry survives at now = 1,800,000 and is
     * removed at 1,800,001.
     */
    public static void evictExpired(long now) {
        Iterator<Map.Entry<String, CacheEntry>> iterator = cacheValues.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CacheEntry> entry = iterator.next();
            if (now - entry.getValue().timestamp > EXPIRY_MS) {
                iterator.remove();
            }
        }
    }

    public static final class CacheEntry {
        final long value;
        final long timestamp;

        public CacheEntry(long value, long timestamp) {
            this.value = value;
            this.timestamp = timestamp;
        }
    }
}
