/*
 * Returns a new ArrayList holding the list's elements sorted by the comparator, leaving the input
 * list untouched; a null list gives null.
 */
package com.norrevik.fabi.service.printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public final class ListSorter {

    private ListSorter() {
    }

    public static ArrayList sortedCopy(ArrayList list, Comparator comparator) {
        if (list == null) {
            return null;
        } else {
            Object[] items = list.toArray();
            Arrays.sort(items, comparator);
            return new ArrayList(Arrays.asList(items));
        }
    }
}
