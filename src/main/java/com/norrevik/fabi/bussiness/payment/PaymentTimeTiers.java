package com.norrevik.fabi.bussiness.payment;

public final class PaymentTimeTiers {

    private PaymentTimeTiers() {
    }

    /**
     * Tier thresholds in ms. Tier index = index of the last threshold that
     * the gap meets or exceeds.
     *
     * <p>{@code < 18 min} &rarr; tier 0<br>
     * {@code [18, 48) min} &rarr; tier 1<br>
     * {@code >= 48 min} &rarr; tier 2</p>
     */
    static final long[] TIER_THRESHOLDS_MS = {
            0L,         // tier 0 — any non-negative gap
            1_080_000L, // 18 min in ms
            2_880_000L  // 48 min in ms
    };

    /**
     * Compute the tier bracket for {@code now - start}. Returns {@code -1}
     * when {@code start} is after {@code now}.
     */
    public static int tierIndex(long now, long start) {
        // A negative diff meets no threshold and gives -1, e.g. start 5000 and now 4000.
        long diff = now - start;
        int tier = -1;
        for (int i = 0; i < TIER_THRESHOLDS_MS.length; i++) {
            // Thresholds ascend, so the last match is the highest tier: a 20 min gap (1,200,000
            // ms) gives tier 1.
            if (diff >= TIER_THRESHOLDS_MS[i]) tier = i;
        }
        return tier;
    }
}
