package com.norrevik.fabi.model.ahamove;

import java.util.Comparator;

/**
 * So sánh 2 service option để sắp xếp lại thứ tự

 */

public final class ServiceOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        ServiceOption a = (ServiceOption) o1;
        ServiceOption b = (ServiceOption) o2;
        // Sorts ascending by order. Both arguments must be ServiceOption, or the cast throws
        // ClassCastException.
        return a.order - b.order;
    }
}
