/*
 * Remembers up to 200 recent order numbers in one shared set, so each can be acquired once until
 * newer numbers push it out.
 */
package com.norrevik.fabi.bussiness.payment;

import java.util.Iterator;
import java.util.LinkedHashSet;

public final class AmountCalculator {

    public enum LockResult {
        ALLOW,
        SKIP_LOCKED_BY_ME,
        SKIP_LOCKED_BY_POS,
        SKIP_LOCKED_TYPE_BLANK
    }
    static final int MAX_ENTRIES = 200;

    private static final LinkedHashSet<String> recentLocks = new LinkedHashSet<>();

    private AmountCalculator() {
    }

    public static boolean tryAcquire(String orderNumberLower) {
        synchronized (recentLocks) {
            if (!recentLocks.add(orderNumberLower)) {
                return false;
            }
            // drop the oldest entry once the cache grows past its limit
            if (recentLocks.size() > MAX_ENTRIES) {
                // Insertion order makes the first key the iterator returns the oldest one; after a
                // 201st distinct key, the first key leaves the set and can be acquired again.
                Iterator<String> it = recentLocks.iterator();
                it.next();
                it.remove();
            }
            return true;
        }
    }
}
