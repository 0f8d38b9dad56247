/*
 * Static helpers that turn shift bills into ShiftItem records and reason over their edit chains,
 * where a bill may point through refId to the bill it replaced. dedupe filters the raw list,
 * indexById maps it by key, and chainOf walks ancestors through that index. referencedIds and
 * needsRelink together find flagged deleted bills whose parent no live bill points to any more.
 */
package com.norrevik.fabi.bussiness.shift;

import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public final class ResyncUtils {

    /**
     * Caps how many ancestors chainOf collects, which bounds the walk even on very long chains.
     */
    private static final int MAX_CHAIN_LENGTH = 20;

    private ResyncUtils() {
    }

    // key = tranKey của bill, refId = tranKey của bill gốc (originTranId).
    public static final class ShiftItem {
        public final String key;
        public final String refId;
        public final int type;
        public final String groupKey;
        public final double amount;
        public final boolean flagged;

        public ShiftItem(String key, String refId, int type, String groupKey, double amount, boolean flagged) {
            this.key = key;
            this.refId = refId;
            this.type = type;
            this.groupKey = groupKey;
            this.amount = amount;
            this.flagged = flagged;
        }

        /**
         * False when refId is empty or points to the bill itself, so a self-reference never starts
         * a chain.
         */
        public final boolean hasRef() {
            return !ResyncUtils.isEmpty(refId) && !refId.equals(key);
        }

        public final boolean isDeleted() {
            return type == Sale.STATE_DELETED;
        }

        public final boolean isPrintedEdit() {
            return type == Sale.STATE_PRINTED && hasRef();
        }
    }

    public enum ChangeType {
        CANCEL,
        EDIT,
        EDITED
    }

    /**
     * Returns the ancestors of start, nearest first, without start itself; for A→B→C, where C has
     * no ref, it yields [B, C]. A parent absent from the index is still added but ends the walk,
     * so the last element is the farthest known root. The seen set stops cycles: A→B→A yields [B].
     */
    public static ArrayList<String> chainOf(
            ShiftItem start,
            LinkedHashMap<String, ShiftItem> index) {
        ArrayList<String> chain = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        seen.add(start.key);
        String parent = start.hasRef() ? start.refId : null;
        while (parent != null && seen.add(parent) && chain.size() < MAX_CHAIN_LENGTH) {
            chain.add(parent);
            // Chỉ đi tiếp khi bill cha có trong index và còn tham chiếu tới bill gốc của nó.
            ShiftItem parentItem = index.get(parent);
            if (parentItem != null) {
                if (parentItem.hasRef())
                    parent = parentItem.refId;
                else
                    parent = null;
            } else {
                parent = null;
            }
        }
        return chain;
    }

    /**
     * Collects refIds of live (non-deleted) bills only, so a parent referenced solely by deleted
     * bills is absent from the result.
     */
    public static HashSet<String> referencedIds(List<ShiftItem> items) {
        HashSet<String> refIds = new HashSet<>();
        for (ShiftItem it : items)
            if (!it.isDeleted() && it.hasRef())
                refIds.add(it.refId);
        return refIds;
    }

    public static LinkedHashMap<String, ShiftItem> indexById(List<ShiftItem> items) {
        LinkedHashMap<String, ShiftItem> index = new LinkedHashMap<>();
        for (ShiftItem it : items)
            index.put(it.key, it);
        return index;
    }

    /**
     * True for a flagged deleted bill whose parent no live bill references any more, given refIds
     * from referencedIds.
     */
    public static boolean needsRelink(ShiftItem item, HashSet<String> refIds) {
        return item.isDeleted() && item.flagged && item.hasRef() && !refIds.contains(item.refId);
    }

    public static final class ResyncChange {
        public ResyncChange(ChangeType type, String key, double amount) {
            this.type = type;
            this.key = key;
            this.amount = amount;
        }

        public final ChangeType type;
        public final String key;
        public final double amount;
    }

    /**
     * Drops null or keyless items and anything that is not an edited bill, a deleted bill or a
     * printed edit. For repeated keys the first occurrence wins, and input order is kept.
     */
    public static ArrayList<ShiftItem> dedupe(ArrayList<ShiftItem> items) {
        LinkedHashMap<String, ShiftItem> unique = new LinkedHashMap<>();
        for (ShiftItem it : items) {
            if (it == null || isEmpty(it.key))
                continue;
            if (it.type != Sale.STATE_EDITED && !it.isDeleted() && !it.isPrintedEdit())
                continue;
            if (!unique.containsKey(it.key))
                unique.put(it.key, it);
        }
        return new ArrayList<>(unique.values());
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
