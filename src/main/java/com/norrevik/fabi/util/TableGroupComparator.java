/*
 * Orders dining tables by area rank, then by their sort value, then by a natural comparison of
 * names with diacritics removed. In that comparison, digit runs compare by numeric value. Equal
 * natural keys fall back to fewer leftover characters, and finally to plain String order of the
 * raw names.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.table.DiningTable;

import java.util.Comparator;

public final class TableGroupComparator implements Comparator {
    public final java.util.HashMap order;
    public final OrderGroupingCallback callback;
    public TableGroupComparator(java.util.HashMap order, OrderGroupingCallback callback) {
        this.order = order; this.callback = callback;
    }
    @Override
    public final int compare(Object obj1, Object obj2) {
        DiningTable t1 = (DiningTable) obj1;
        String a1 = t1.getAreaId();
        // Every area id, with null read as "", must be a key of order, because a missing key
        // unboxes null and throws. TableSorter builds the map from the same list, which meets
        // this.
        int o1 = (Integer) order.get(a1 != null ? a1 : "");
        DiningTable t2 = (DiningTable) obj2;
        String a2 = t2.getAreaId();
        int o2 = (Integer) order.get(a2 != null ? a2 : "");
        int cmp = Integer.compare(o1, o2);
        if (cmp != 0) return cmp;
        int s1 = t1.getSort();
        int s2 = t2.getSort();
        cmp = Integer.compare(s1, s2);
        if (cmp != 0) return cmp;
        String n1 = t1.getTableName();
        String n2 = t2.getTableName();
        String clean1 = TextNormalizer.removeDiacritics(n1);
        String clean2 = TextNormalizer.removeDiacritics(n2);
        int i1 = 0, i2 = 0;
        while (i1 < clean1.length() && i2 < clean2.length()) {
            char ch1 = clean1.charAt(i1), ch2 = clean2.charAt(i2);
            if (TableSorter.isDigit(ch1) && TableSorter.isDigit(ch2)) {
                int se1 = i1;
                while (se1 < clean1.length() && TableSorter.isDigit(clean1.charAt(se1))) se1++;
                int se2 = i2;
                while (se2 < clean2.length() && TableSorter.isDigit(clean2.charAt(se2))) se2++;
                int s1p = i1;
                while (s1p < se1 - 1 && clean1.charAt(s1p) == '0') s1p++;
                int s2p = i2;
                while (s2p < se2 - 1 && clean2.charAt(s2p) == '0') s2p++;
                int len1 = se1 - s1p, len2 = se2 - s2p;
                // Starts at -1 for the case where the first run is shorter and so a smaller
                // number: "B2" sorts before "B10".
                int result = -1;
                if (len1 == len2) {
                    result = 0;
                    for (int k = 0; k < len1; k++) {
                        char c1 = clean1.charAt(s1p + k), c2 = clean2.charAt(s2p + k);
                        if (c1 != c2) {
                            result = c1 < c2 ? -1 : 1;
                            break;
                        }
                    }
                } else if (len1 >= len2) {
                    result = 1;
                }
                if (result != 0) return result;
                i1 = se1; i2 = se2;
            } else {
                if (ch1 != ch2) return ch1 < ch2 ? -1 : 1;
                i1++; i2++;
            }
        }
        int remaining1 = clean1.length() - i1;
        int remaining2 = clean2.length() - i2;
        cmp = Integer.compare(remaining1, remaining2);
        if (cmp != 0) return cmp;
        // Reached when names differ only in leading zeros: "A007" and "A7" tie above, and raw
        // order puts "A007" first.
        String safe1 = n1 != null ? n1 : "";
        String safe2 = n2 != null ? n2 : "";
        return safe1.compareTo(safe2);
    }
}
