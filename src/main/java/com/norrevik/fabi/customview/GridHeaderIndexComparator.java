/*
 * Orders GridHeaderItem objects by ascending wrapped index so GridHeaderAdapter.setHeaders can
 * assign positions in one pass; equal indexes compare as 0 and keep their input order.
 */
package com.norrevik.fabi.customview;

import java.util.Comparator;

public final class GridHeaderIndexComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        GridHeaderAdapter.GridHeaderItem item = (GridHeaderAdapter.GridHeaderItem) obj;
        GridHeaderAdapter.GridHeaderItem item2 = (GridHeaderAdapter.GridHeaderItem) obj2;
        int i_index = item.index;
        int i_index2 = item2.index;
        if (i_index == i_index2) {
            return 0;
        }
        return i_index < i_index2 ? -1 : 1;
    }
}
