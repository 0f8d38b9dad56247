package com.norrevik.fabi.bussiness.payorder.so;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * Per-device ledger of cash-order tran ids with the time they were recorded.
 * Entries older than a day are pruned.
 */
public final class CashOrderLedger {

    private static final String LEDGER_NAME = "SO_CASH_ORDER_LEDGER";
    /** Key of the last prune time; pruning runs at most once an hour. */
    private static final String PRUNE_KEY = "LAST_PRUNE";
    /** Entries older than this are pruned. */
    static final long DAY_MILLIS = 86400000L;

    private CashOrderLedger() {}

    /** Records the tran id with the current time, pruning old entries first. */
    public static synchronized void recordEntry(String tranId) {
        if (tranId == null || tranId.isEmpty()) return;
        try {
            PrefsHelper ledger = new PrefsHelper(App.getInstance(), LEDGER_NAME);
            long now = System.currentTimeMillis();
            pruneEntries(ledger, now);
            ledger.putLong(tranId, now);
        } catch (Exception ignored) {
            // the ledger is best effort
        }
    }

    /** Removes the tran id from the ledger. */
    public static synchronized void clearEntry(String tranId) {
        if (tranId == null || tranId.isEmpty()) {
            return;
        }
        try {
            PrefsHelper ledger = new PrefsHelper(App.getInstance(), LEDGER_NAME);
            ledger.remove(tranId);
        } catch (Exception ignored) {
            // the ledger is best effort
        }
    }

    /**
     * Removes entries older than a day or more than an hour in the future, at most once an hour.
     */
    public static void pruneEntries(PrefsHelper ledger, long now) {
        long lastPrune = ledger.getLong(PRUNE_KEY, 0);
        // Skips when under an hour has passed since the last prune. If the clock moved back past
        // the last prune, it prunes anyway. The first call always runs, since the key defaults to
        // 0.
        if (now - lastPrune < 3600000
                && now >= lastPrune) {
            return;
        }
        Map<String, ?> all = ledger.getAll();
        // Keys are copied so entries can be removed while looping.
        for (String key : new ArrayList<>(all.keySet())) {
            if (PRUNE_KEY.equals(key)) {
                continue;
            }
            Object value = all.get(key);
            // Values that are not Long become -1 and are removed.
            long timestamp = value instanceof Long ? (Long) value : -1;
            if (timestamp <= 0
                    || now - timestamp >= DAY_MILLIS||
                    now - timestamp < -3600000) {
                ledger.remove(key);
            }
        }
        // The prune time is stored in the same ledger, which is why its key is skipped above.
        ledger.putLong(PRUNE_KEY, now);
    }
}
