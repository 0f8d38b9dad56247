/*
 * Comparator that orders ItemDetail objects by ascending getSort value.
 */
package com.norrevik.fabi.fragment.order.base;

import java.util.Comparator;

import com.norrevik.fabi.model.item.ItemDetail;

public final class PriceComparator implements Comparator {
    public final int order;


    public PriceComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object arg0, Object arg1) {
        int order = this.order;
        ItemDetail first = (ItemDetail) arg0;
        ItemDetail second = (ItemDetail) arg1;
        // Both branches compare getSort the same way, so order 0 and order 1 give the same result.
        // Example: sorts 3.0 and 1.5 return a positive value.
        switch (order) {
            case 0:
                return Double.compare(first.getSort(), second.getSort());
            default:
                return Double.compare(first.getSort(), second.getSort());
        }
    }
}
