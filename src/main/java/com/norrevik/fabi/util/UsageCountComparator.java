/*
 * Sorts payment methods by stored usage count, highest first, with ids missing from the map
 * counted as 0.
 */
package com.norrevik.fabi.util;

import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.util.Comparator;
import java.util.Map;

public class UsageCountComparator implements Comparator {
    final Map usage;
    public UsageCountComparator(Map usage) { this.usage = usage; }
    @Override
    public final int compare(Object o1, Object o2) {
        PaymentMethod m1 = (PaymentMethod) o1;
        PaymentMethod m2 = (PaymentMethod) o2;
        Integer c1 = (Integer) usage.get(m1.getPaymentMethodId());
        int count1 = c1 != null ? c1 : 0;
        Integer c2 = (Integer) usage.get(m2.getPaymentMethodId());
        int count2 = c2 != null ? c2 : 0;
        // The arguments are swapped to get descending order; Collections.sort is stable, so equal
        // counts keep their input order.
        return Integer.compare(count2, count1);
    }
}
