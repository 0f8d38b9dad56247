/*
 * Orders stall records by lastWallMs, newest first, which StallStore relies on when trimming to
 * MAX_KEPT.
 */
package com.norrevik.fabi.bussiness.anr;

import java.util.Comparator;

public final class StallRecordComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        StallRecord stallRecord = (StallRecord) obj;
        StallRecord stallRecord2 = (StallRecord) obj2;
        String str = StallStore.DIR_NAME;
        return Long.compare(stallRecord2.lastWallMs, stallRecord.lastWallMs);
    }
}
