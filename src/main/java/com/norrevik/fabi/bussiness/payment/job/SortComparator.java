/*
 * Comparator whose kind picks the ordering: kind 0 compares Map.Entry pairs of String key and
 * Integer count, and any other kind compares CallRecord rows by createdAt, oldest first.
 */
package com.norrevik.fabi.bussiness.payment.job;

import java.util.Comparator;
import java.util.Map;

public final class SortComparator implements Comparator {


    public final int kind;

    public SortComparator(int kind) {

        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {


        switch (kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) obj;
                Map.Entry entry2 = (Map.Entry) obj2;
                int i = HourlyCallCounter.WINDOW_HOURS;
                // The arguments are swapped to get descending counts, so b=5 sorts before a=3; a
                // tie such as x=2 and a=2 falls back to key order, a before x.
                int i2 = Integer.compare((Integer) entry2.getValue(), (Integer) entry.getValue());
                return i2 == 0 ? ((String) entry.getKey()).compareTo((String) entry2.getKey()) : i2;
            }
            default: {
                CallRecord callRecord = (CallRecord) obj;
                CallRecord callRecord2 = (CallRecord) obj2;
                return Long.compare(callRecord.createdAt, callRecord2.createdAt);
            }
        }
    }
}
