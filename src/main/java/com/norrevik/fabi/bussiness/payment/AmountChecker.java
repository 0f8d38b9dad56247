/*
 * Classifies a paid amount against the expected one, and remembers recent order, partner and
 * amount combinations so that a repeated combination is recorded only once.
 */
package com.norrevik.fabi.bussiness.payment;

import java.util.LinkedHashSet;

public final class AmountChecker {

    public enum AmountVerdict {
        CLOSE,
        UNDERPAID,
        OVERPAID
    }

    static final double TOLERANCE = 1.0;

    static final int MAX_ENTRIES = 200;

    private static final LinkedHashSet<String> recentKeys = new LinkedHashSet<>();

    private AmountChecker() {
    }

    /**
     * Any shortfall counts as underpaid, while an excess below 1.0 is still close: with expected
     * 100, 99.99 gives UNDERPAID, 100.99 gives CLOSE and 101 gives OVERPAID.
     */
    public static AmountVerdict compare(double paid, double expected) {
        if (paid < expected) return AmountVerdict.UNDERPAID;
        if (paid - expected >= TOLERANCE) return AmountVerdict.OVERPAID;
        return AmountVerdict.CLOSE;
    }

    public static boolean tryRecord(String orderNumberLower, String partnerCodeLower,
                                    double paid, double expected) {
        // Amounts are rounded to two decimals with the US locale, giving keys such as
        // a#b#100.00#99.50, so amounts that match after rounding produce the same key.
        String key = orderNumberLower + "#" + partnerCodeLower + "#"
                + String.format(java.util.Locale.US, "%.2f", paid) + "#"
                + String.format(java.util.Locale.US, "%.2f", expected);
        synchronized (recentKeys) {
            if (!recentKeys.add(key)) {
                return false;
            }
            // drop the oldest entry once the cache grows past its limit
            if (recentKeys.size() > MAX_ENTRIES) {
                java.util.Iterator<String> it = recentKeys.iterator();
                it.next();
                it.remove();
            }
            return true;
        }
    }
}
