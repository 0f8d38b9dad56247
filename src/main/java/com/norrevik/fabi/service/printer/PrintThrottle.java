package com.norrevik.fabi.service.printer;

import java.util.HashMap;
import java.util.Map;

public final class PrintThrottle {
    static final int MAX_COUNT = 10;
    static final long WINDOW_MILLIS = 180_000L;

    /**
     * Per actionId, index 0 holds the call count and index 1 the time of the first call.
     */
    private final Map<Long, long[]> counters = new HashMap<>();

    public final void reset(long actionId) {
        counters.remove(actionId);
    }

    /**
     * Counts calls per actionId. Returns true, and clears the counter, once at least
     * MAX_COUNT calls were made and WINDOW_MILLIS have passed since the first one.
     */
    public final boolean checkLimit(long actionId, long now) {
        long[] state = counters.get(actionId);
        if (state == null) {
            state = new long[]{0, now};
            counters.put(actionId, state);
        }
        state[0]++;
        // Both conditions must hold. A tenth call 60 s after the first returns false and counting
        // continues; any later call at 180 s or more returns true.
        if (state[0] >= MAX_COUNT && (now - state[1]) >= WINDOW_MILLIS) {
            counters.remove(actionId);
            return true;
        }
        return false;
    }
}
