/*
 * Sorts tables in place by area, keeping areas in the order they first appear, then by
 * TableGroupComparator's finer keys.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.table.DiningTable;

import java.util.ArrayList;
import java.util.Collections;

public final class TableSorter {
    private TableSorter() {}

    public static boolean isDigit(char c) { return c >= '0' && c <= '9'; }

    public static void sortTables(ArrayList<DiningTable> tables, OrderGroupingCallback callback) {
        if (tables == null || tables.size() < 2) return;
        java.util.HashMap<String, Integer> groupOrder = new java.util.HashMap<>();
        for (DiningTable t : tables) {
            String a = t.getAreaId();
            String gid = a != null ? a : "";
            // Rank is first-seen position: areas "A", "B", "A" give A=0 and B=1.
            if (!groupOrder.containsKey(gid)) groupOrder.put(gid, groupOrder.size());
        }
        ArrayList<DiningTable> sorted = new ArrayList<>(tables);
        Collections.sort(sorted, new TableGroupComparator(groupOrder, callback));
        // The list is refilled rather than replaced, so callers holding it see the new order.
        tables.clear();
        tables.addAll(sorted);
    }
}
