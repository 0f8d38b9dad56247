package com.norrevik.fabi.bussiness.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Comparator dùng chung: mode 0 so {@link OnlineOrderCounter} giảm dần;
 * mode khác so {@code Map.Entry<String, Integer>} theo value giảm dần, bằng nhau thì theo key tăng dần.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class SortComparator implements Comparator {

    public final int mode;

    public SortComparator(int mode) {

        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {

        switch (mode) {
            // The arguments are swapped to give descending latency.
            case 0: return Long.compare(((OnlineOrderCounter) b).latency, ((OnlineOrderCounter) a).latency);

            default: {

                var a1 = (Map.Entry<String, Integer>) a;
                var b1 = (Map.Entry<String, Integer>) b;
                // Descending by value. Ties fall back to ascending key so equal counts always come
                // out in the same order.
                int cmp = b1.getValue() - a1.getValue();
                if (cmp == 0) cmp = a1.getKey().compareTo(b1.getKey());
                return cmp;
            }
        }
    }
}
