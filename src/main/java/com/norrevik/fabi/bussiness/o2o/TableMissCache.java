package com.norrevik.fabi.bussiness.o2o;

import app.model.order.OrderRequest;
import app.model.order.TableSummary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory store of scanned O2O table keys that matched no table or
 * several tables. New entries are written into a snapshot that replaces the
 * entries when it is committed.
 */
public class TableMissCache {

    /**
     * Kind for a key with at most one match and a blank table.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_DUPLICATE = 1;

    public static final int STATE_MISS = 2;

    public static final long SHOWN_TTL_MS = 10L * 60L * 1000L;

    // Entries not seen for this long are dropped when a snapshot is discarded
    static final long EXPIRY_MS = 30L * 60L * 1000L;

    /**
     * Caps new keys per snapshot; keys already in the snapshot can still be updated.
     */
    static final int MAX_SNAPSHOT_SIZE = 30;

    /**
     * Insertion order follows commit order, so findNearest keeps the earlier entry on a firstSeen
     * tie.
     */
    private final Map<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>();
    /**
     * Key to time; findNearest skips an entry while its time is after the lookup time.
     */
    private final Map<String, Long> shownAt = new HashMap<String, Long>();
    /**
     * Null when no snapshot is open; record then ignores writes.
     */
    private Map<String, CacheEntry> snapshot;
    private long snapshotTime;
    /**
     * Null means no filter. Set by pruneEntries, applied at commit and reset after each snapshot.
     */
    private Set<String> allowedKeys;
    private long allowedTime;

    /**
     * One cached key.
     */
    public static final class CacheEntry {
        public final String key;
        public final String table;
        public final String label;
        public final int kind;
        public final int count;
        public final List<String> tables;
        public final OrderRequest order;
        /**
         * Carried over from the committed entry across snapshots; lastSeen is the time of the
         * latest record.
         */
        final long firstSeen;
        final long lastSeen;

        public CacheEntry(String key, String table, String label, int kind, int count,
                          List<String> tables, OrderRequest order, long firstSeen, long lastSeen) {
            this.key = key;
            this.table = table;
            this.label = label;
            this.kind = kind;
            this.count = count;
            // Copied into an unmodifiable list; null becomes an empty list, so tables is never
            // null.
            this.tables = (tables == null)
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<String>(tables));
            this.order = order;
            this.firstSeen = firstSeen;
            this.lastSeen = lastSeen;
        }
    }

    /**
     * Result of {@link #lookup(String, long)}.
     */
    public static final class CacheLookup {
        /** entry under the given key, or null */
        public final CacheEntry entry;
        /** true when a key was given but has no entry */
        public final boolean missing;
        /** oldest entry that is not held back, or null */
        public final CacheEntry nearest;

        public CacheLookup(CacheEntry entry, boolean missing, CacheEntry nearest) {
            this.entry = entry;
            this.missing = missing;
            this.nearest = nearest;
        }
    }


    /**
     * True when {@code source} has a new request of type {@code ORDER}.
     */
    public static boolean hasOrder(TableSummary source) {
        if (source == null) {
            return false;
        }
        ArrayList<OrderRequest> orders = source.getNewRequests();
        if (orders == null) {
            return false;
        }
        for (OrderRequest order : orders) {
            if (order != null && "ORDER".equals(order.getType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * An open snapshot is discarded without being committed.
     */
    public final synchronized void beginSnapshot(long baseTime) {
        snapshot = new LinkedHashMap<String, CacheEntry>();
        snapshotTime = baseTime;
        allowedKeys = null;
    }

    public final synchronized void clear() {
        entries.clear();
        shownAt.clear();
        // With no snapshot, record ignores writes until beginSnapshot is called again.
        snapshot = null;
        allowedKeys = null;
    }

    public final synchronized void endSnapshot(long now, boolean isCommit) {
        Map<String, CacheEntry> snap = snapshot;
        snapshot = null;
        // A commit replaces all entries, so a key not recorded in this snapshot is gone
        // afterwards.
        if (isCommit && snap != null) {
            entries.clear();
            for (Map.Entry<String, CacheEntry> e : snap.entrySet()) {
                if (allowedKeys == null || allowedKeys.contains(e.getKey())) {
                    entries.put(e.getKey(), e.getValue());
                }
            }
        } else {
            // Drop entries not seen for longer than EXPIRY_MS
            Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CacheEntry> e = it.next();
                // Example: lastSeen 0 is dropped at now 1,800,001 and kept at exactly 1,800,000.
                if (now - e.getValue().lastSeen > EXPIRY_MS) {
                    it.remove();
                }
            }
        }
        // The allowed keys only apply to one snapshot
        allowedKeys = null;
        // Shown times are kept only for keys that are still cached.
        pruneShown();
    }

    public final void pruneShown() {
        Iterator<Map.Entry<String, Long>> it = shownAt.entrySet().iterator();
        while (it.hasNext()) {
            if (!entries.containsKey(it.next().getKey())) {
                it.remove();
            }
        }
    }

    /**
     * Looks up {@code peeked} and, when it has no entry, the oldest entry
     * not held back at {@code now}.
     */
    public final synchronized CacheLookup lookup(String peeked, long now) {
        if (peeked != null) {
            // Trimmed to match the trimmed keys; on a hit, nearest stays null because the caller
            // updates that entry.
            CacheEntry entry = entries.get(peeked.trim());
            if (entry != null) {
                return new CacheLookup(entry, false, null);
            }
            return new CacheLookup(null, true, findNearest(now));
        }
        return new CacheLookup(null, false, findNearest(now));
    }

    public final synchronized CacheEntry find(String key) {
        // Blank keys are never stored, so null or blank returns null.
        return entries.get(key == null ? "" : key.trim());
    }

    /**
     * Puts an entry for {@code key} into the current snapshot, keeping the
     * first-seen time of an existing entry. Does nothing without a snapshot
     * or when the snapshot is full.
     */
    public final synchronized void record(String key, String label, int kind, int count,
                                          ArrayList<String> tables, OrderRequest order, long now) {
        String safeKey = key == null ? "" : key.trim();
        if (!safeKey.isEmpty()) {
            Map<String, CacheEntry> snap = snapshot;
            if (snap != null) {
                // Checks the snapshot, not the committed entries, for the size cap.
                if (!snap.containsKey(safeKey) && snapshot.size() >= MAX_SNAPSHOT_SIZE) {
                    return;
                }
                CacheEntry previous = entries.get(safeKey);
                // Only committed entries supply firstSeen: a key recorded twice in one snapshot
                // before any commit takes the later time.
                long firstSeen = previous == null ? now : previous.firstSeen;
                snapshot.put(safeKey, new CacheEntry(safeKey, key.trim(), label, kind, count,
                        tables, order, firstSeen, now));
                return;
            }
        }
    }

    public final synchronized CacheEntry findNearest(long now) {
        CacheEntry nearest = null;
        for (CacheEntry entry : entries.values()) {
            Long shown = shownAt.get(entry.key);
            // Example: stored 1,000 skips the entry at now 900 and allows it at now 1,000.
            if (shown != null && shown > now) {
                continue;
            }
            if (nearest == null || entry.firstSeen < nearest.firstSeen) {
                nearest = entry;
            }
        }
        return nearest;
    }

    /**
     * Drops entries whose key is not in {@code malformedTableNames} and that
     * were last seen no later than {@code baseTime}; returns whether any were
     * dropped. The names also limit which keys the current snapshot keeps.
     */
    public final synchronized boolean pruneEntries(HashSet<String> malformedTableNames, long baseTime) {
        boolean present = false;
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CacheEntry> entry = it.next();
            String key = entry.getKey();
            // A key in the set is kept whatever its lastSeen.
            if (malformedTableNames.contains(key)) {
                continue;
            }
            if (entry.getValue().lastSeen > baseTime) {
                // Seen after the baseline: keep it
                continue;
            }
            it.remove();
            present = true;
        }
        // Set only for a snapshot begun before baseTime; an earlier baseTime does not replace a
        // later one. Example: snapshotTime 100, baseTime 150 sets it; a later call with 120 is
        // ignored.
        if (snapshot != null && baseTime > snapshotTime
                && (allowedKeys == null || baseTime >= allowedTime)) {
            allowedKeys = new HashSet<String>(malformedTableNames);
            allowedTime = baseTime;
        }
        if (present) {
            pruneShown();
        }
        return present;
    }

    public final synchronized int size() {
        return entries.size();
    }

    /**
     * Stores {@code now} for {@code key}; {@link #findNearest(long)} skips
     * the entry while that time is later than the time it is given.
     * @param key cache key
     */
    public final synchronized void markShown(String key, long now) {
        String safeKey = (key == null) ? "" : key.trim();
        // Only committed keys are marked; keys still in the snapshot are not.
        if (entries.containsKey(safeKey)) {
            shownAt.put(safeKey, now);
        }
    }
}
