package com.norrevik.fabi.bussiness.delihub;

import com.norrevik.fabi.model.foodbook.OrderDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Adaptive polling state for delivery orders: picks the next poll interval from an
 * ease-off ladder and remembers the order codes seen in the previous cycle.
 *
 * <p>All instance methods are {@code synchronized}, so callers on different threads
 * share one consistent state without an external lock.
 */
public final class DeliveryPollPolicy {

    /**
     * Durations are in milliseconds and share one base, so each constant scales from
     * ONE_MINUTE_MS.
     */
    static final long ONE_MINUTE_MS = 60_000L;
    static final long ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
    /**
     * hasActiveOrder skips orders created more than this long before now.
     */
    static final long TWO_HOURS_MS = 2 * ONE_HOUR_MS;
    /** Lower bound of the interval when {@code speedHigh} is off (7.5 min). */
    static final long MIN_INTERVAL_MS = 7 * 60_000L + 30_000L;
    /** Adaptive ease-off: 2.5min -> 5min -> 10min. */
    static final long[] INTERVALS_MS = {150_000L, 300_000L, 600_000L};
    /** Start of the adaptive ladder (= {@link #INTERVALS_MS}[0]). */
    public static final long DEFAULT_INTERVAL_MS = INTERVALS_MS[0];
    /** Longest delay {@link #computeInterval} gives (the ladder's last step). */
    public static final long MAX_DELAY_MS = INTERVALS_MS[INTERVALS_MS.length - 1];
    /** Consecutive unchanged polls needed to move one step up the ladder. */
    static final int MAX_FAILS_PER_STEP = 5;
    /** Sentinel for {@link #refreshOrders} {@code latestTime}: no key ({@link Long#MIN_VALUE}). */
    public static final long NO_KEY = Long.MIN_VALUE;

    /** Current step in {@link #INTERVALS_MS}. */
    private int intervalIndex;
    /** Order codes seen in the last cycle. */
    private Set<String> knownCodes;
    /** While before this time, a stale new order holds the interval at {@link #INTERVALS_MS}[0]. */
    private long suppressUntil;
    /**
     * Only set to true in this class. Once suppressUntil passes, computeInterval ignores it, so
     * the ladder resumes after the hold.
     */
    private boolean suppressed;
    /** Consecutive polls with an unchanged key and no active order. */
    private int failCount;
    /** Whether the previous cycle had a key, and that key. */
    private boolean hasKey;
    /**
     * Read only while hasKey is true. NO_KEY is stored here too but is never compared.
     */
    private long lastKey;
    /** Anchor set by {@link #markStarted} for {@link #computeRemaining}. */
    private boolean started;
    /**
     * Read only while started is true.
     */
    private long startedAt;

    /**
     * Whether at least one order is not COMPLETED/CANCELLED/FAILED/USER_CANCELLED and
     * was not created more than two hours before {@code now}. Orders whose creation
     * time can't be parsed count as active.
     */
    public static boolean hasActiveOrder(ArrayList<OrderDetail> orders, long now,
                                         SimpleDateFormat sdf) {
        // An empty list, or one holding only nulls, gives false.
        for (OrderDetail o : orders) {
            if (o == null) continue;
            String st = o.getStatus();
            if ("COMPLETED".equals(st) || "CANCELLED".equals(st) || "FAILED".equals(st)
                    || "USER_CANCELLED".equals(st)) continue;
            long createdMs = -1;
            String createdAt = o.getCreatedAt();
            if (createdAt != null) {
                // A null or unparsable date leaves createdMs at -1. The age check below is then
                // skipped, so the order counts as active.
                try { createdMs = sdf.parse(createdAt).getTime(); } catch (ParseException | RuntimeException ignored) { }
            }
            // Example: created 7,200,001 ms before now is skipped. Created exactly 7,200,000 ms
            // before now still counts.
            if (createdMs > 0 && now - createdMs > TWO_HOURS_MS) continue; // older than 2h: not counted
            return true;
        }
        return false;
    }

    /**
     * Next poll delay. The ladder step applies only when {@code activeOrder} is set and
     * no stale-order hold is in effect; otherwise {@link #INTERVALS_MS}[0]. Without
     * {@code speedHigh} the delay is at least {@link #MIN_INTERVAL_MS}.
     */
    public final synchronized long computeInterval(long now, boolean speedHigh, boolean activeOrder) {
        long px;
        // The hold lapses at suppressUntil even though suppressed stays true.
        if (activeOrder && (!suppressed || now >= suppressUntil)) {
            px = INTERVALS_MS[intervalIndex];
        } else {
            px = INTERVALS_MS[0];
        }
        // Example: step 0 gives 150,000, raised to 450,000. Step 2 gives 600,000, which is kept.
        if (!speedHigh) px = Math.max(px, MIN_INTERVAL_MS);
        return px;
    }

    /**
     * Time left until the next poll, measured from {@link #startedAt}; 0 before
     * {@link #markStarted} was called. May be negative when the interval has passed.
     */
    public final synchronized long computeRemaining(long now, boolean speedHigh, boolean activeOrder) {
        // Before the first markStarted there is no anchor, so nothing is reported as remaining.
        if (!started) return 0L;
        return startedAt + computeInterval(now, speedHigh, activeOrder) - now;
    }

    /**
     * Updates the state from a fetched order list.
     *
     * @param now        time base of {@link #suppressUntil}
     * @param nowWallMs  wall-clock time compared with the orders' createdAt
     * @param uiContext  when false, new codes are not checked for staleness
     * @param latestTime change key of this cycle, or {@link #NO_KEY}
     * @return true if a new code created at least one minute ago was seen
     */
    public final synchronized boolean refreshOrders(long now, long nowWallMs, boolean uiContext,
                                                    long latestTime, ArrayList<OrderDetail> list) {
        // A new code whose createdAt is >= 60s old counts as a stale order.
        Set<String> codes = new HashSet<>();
        // A new formatter on each call, because SimpleDateFormat is not thread-safe. It parses in
        // the device default time zone and is also handed to hasActiveOrder.
        SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        boolean sawStale = false;
        for (OrderDetail o : list) {
            if (o == null || o.getFoodbookCode() == null) continue;
            codes.add(o.getFoodbookCode());
            // On the first cycle knownCodes is null, so no code is stale and the list only seeds
            // the set.
            if (uiContext && knownCodes != null && !knownCodes.contains(o.getFoodbookCode())) {
                long ct = -1;
                String ca = o.getCreatedAt();
                if (ca != null) {
                    try { ct = stf.parse(ca).getTime(); } catch (ParseException | RuntimeException ignored) { }
                }
                // Example: created 60,000 ms before nowWallMs is stale, 59,999 ms is not.
                // Unparsable dates are never stale.
                if (ct > 0 && nowWallMs - ct >= ONE_MINUTE_MS) sawStale = true;
            }
        }
        // The set is replaced, not merged. A code that is missing for one cycle counts as new when
        // it returns.
        knownCodes = codes;
        if (sawStale) {
            // hold the interval at the ladder start for one hour
            suppressed = true;
            // Each stale sighting restarts the hold at one hour from now, extending any earlier
            // hold.
            suppressUntil = now + ONE_HOUR_MS;
        }
        // The key counts as unchanged only when both this and the previous cycle have the same key.
        boolean keyUnchanged = latestTime != NO_KEY && hasKey && latestTime == lastKey;
        hasKey = latestTime != NO_KEY;
        lastKey = latestTime;
        // Any change or active order returns to the fastest step. The active check uses nowWallMs,
        // not now.
        if (!keyUnchanged || hasActiveOrder(list, nowWallMs, stf)) {
            intervalIndex = 0;
            failCount = 0;
        } else if (intervalIndex < INTERVALS_MS.length - 1 && ++failCount >= MAX_FAILS_PER_STEP) {
            intervalIndex++;
            failCount = 0;
        }
        return sawStale;
    }

    /** Sets the anchor used by {@link #computeRemaining}. */
    public final synchronized void markStarted(long now) {
        started = true;
        startedAt = now;
    }

}
