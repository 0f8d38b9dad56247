/*
 * Orders HeaderItem objects by ascending wrapped index for HeaderAdapter.setHeaders. Equal indexes
 * compare as 0, and because Arrays.sort on objects is stable, such items keep their input order;
 * any other type makes the cast throw.
 */
package com.norrevik.fabi.customview;

import java.util.Comparator;

public class HeaderIndexComparator implements Comparator {
    final HeaderAdapter adapter;

    public HeaderIndexComparator(HeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // java.util.Comparator
    public final int compare(Object object1, Object object2) {
        HeaderAdapter.HeaderItem headerItem1 = (HeaderAdapter.HeaderItem) object1;
        HeaderAdapter.HeaderItem headerItem2 = (HeaderAdapter.HeaderItem) object2;
        int first = headerItem1.index;
        int second = headerItem2.index;
        if (first == second) {
            return 0;
        }
        return first < second ? -1 : 1;
    }
}
