package com.norrevik.fabi.bussiness.payment.edc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

// Cache quyết định theo bill, giới hạn số entry và có TTL.
public final class BillSelectListener {

    /** Thời gian sống của một entry. */
    public static final long ENTRY_TTL_MS = 10 * 60 * 1000;
    /**
     * A DECIDING entry lapses after 1 minute; all other kinds last 10 minutes.
     */
    public static final long DECIDING_TTL_MS = 60 * 1000;
    /**
     * Enforced in store() by evicting the oldest entries.
     */
    public static final int MAX_ENTRIES = 100;

    /** Entry cache cho một bill. */
    public static final class CacheEntry {
        public final CacheKind status;
        public final String tag;
        public final String ref;
        public final String extra;
        /** reason cho REJECTED. */
        public final String note;
        public final double amount;
        public final long stampedAt;

        public CacheEntry(CacheKind status, String tag, String ref, String extra,
                          String note, double amount, long stampedAt) {
            this.status = status;
            this.tag = tag;
            this.ref = ref;
            this.extra = extra;
            this.note = note;
            this.amount = amount;
            this.stampedAt = stampedAt;
        }
    }

    public enum CacheKind {
        /** Đang quyết định. */
        DECIDING,
        /** Đã có phiên. */
        SESSION,
        /** Đã từ chối, kèm lý do. */
        REJECTED,
        /** Bill phiên bản cũ. */
        REVISION_OLD
    }

    /**
     * Iteration order is age order, oldest first, because store() removes a key before putting it
     * back.
     */
    private final LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<>();

    /** Hết hạn sau ENTRY_TTL_MS, riêng DECIDING sau DECIDING_TTL_MS. */
    public static boolean isExpired(CacheEntry entry, long now) {
        long elapsed = now - entry.stampedAt;
        // An entry stamped in the future counts as live.
        if (elapsed < 0) return false; // đồng hồ lùi -> chưa hết hạn
        long ttl = entry.status == CacheKind.DECIDING ? DECIDING_TTL_MS : ENTRY_TTL_MS;
        return elapsed >= ttl;
    }

    /** Đánh dấu DECIDING. */
    public synchronized void markDeciding(String tag, String transNo, long now, String groupKey) {
        if (isNullOrEmpty(tag)) return;
        CacheEntry existing = entries.get(tag);
        // DECIDING may replace another DECIDING or an expired entry, but never a live SESSION,
        // REJECTED or REVISION_OLD.
        if (existing != null && existing.status != CacheKind.DECIDING && !isExpired(existing, now)) {
            return; // không ghi đè entry đã quyết còn hiệu lực
        }
        // transNo goes in tag and groupKey in ref. The later mark methods copy both forward from
        // whatever entry is present.
        store(tag, new CacheEntry(CacheKind.DECIDING, transNo, groupKey, null, null, 0,
                                   now), now);
    }

    /** Entry còn hiệu lực của một bill, hoặc null. Entry hết hạn bị xoá. */
    public synchronized CacheEntry lookup(String tag, long now) {
        if (isNullOrEmpty(tag)) return null;
        CacheEntry entry = entries.get(tag);
        if (entry == null) return null;
        if (isExpired(entry, now)) {
            entries.remove(tag);
            return null;
        }
        return entry;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Đặt entry mới ở cuối, rồi dọn từ đầu các entry quá giới hạn hoặc đã hết hạn. */
    public void store(String tag, CacheEntry entry, long now) {
        // Removing first moves a re-stored key to the end. Putting an existing key into a
        // LinkedHashMap would keep its old position.
        entries.remove(tag);
        entries.put(tag, entry);
        Iterator<Map.Entry<String, CacheEntry>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, CacheEntry> current = it.next();
            // Stops at the first live entry once size is within the cap. Expired entries behind it
            // stay until lookup() removes them. Example: at 101 entries the oldest is evicted.
            if (entries.size() <= MAX_ENTRIES && !isExpired(current.getValue(), now)) {
                break;
            }
            // The entry just stored is never evicted, even when it is itself expired.
            if (current.getKey().equals(tag)) {
                continue;
            }
            it.remove();
        }
    }

    /** REJECTED kèm reason. */
    public synchronized void markRejected(String tag, String note, double amount, long now) {
        if (isNullOrEmpty(tag)) return;
        // tag and ref come from the previous entry, even an expired one not yet removed, and are
        // null if there was none. A null note is stored as "".
        CacheEntry old = entries.get(tag);
        store(tag, new CacheEntry(CacheKind.REJECTED,
                old != null ? old.tag : null, old != null ? old.ref : null,
                null, note != null ? note : "", amount, now), now);
    }

    /** Đánh dấu REVISION_OLD. */
    public synchronized void markRevisionOld(String tag, long now) {
        if (isNullOrEmpty(tag)) return;
        CacheEntry old = entries.get(tag);
        store(tag, new CacheEntry(CacheKind.REVISION_OLD,
                old != null ? old.tag : null, old != null ? old.ref : null, null, null, 0,
                now), now);
    }

    /** Đánh dấu SESSION kèm {@code extra}; bỏ qua khi thiếu tag hoặc extra. */
    public synchronized void markSession(String tag, long now, String extra) {
        // An empty extra is skipped like a null one, so an existing entry stays unchanged.
        if (isNullOrEmpty(tag) || isNullOrEmpty(extra)) return;
        CacheEntry old = entries.get(tag);
        store(tag, new CacheEntry(CacheKind.SESSION,
                old != null ? old.tag : null, old != null ? old.ref : null, extra, null, 0,
                now), now);
    }
}
