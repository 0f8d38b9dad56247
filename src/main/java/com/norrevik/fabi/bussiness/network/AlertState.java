package com.norrevik.fabi.bussiness.network;

/**
 * No locking inside; callers must serialise access.
 */
public final class AlertState {

    public static final int STATE_CONNECTED = 0;
    public static final int STATE_NO_NETWORK = 1;      // không có mạng (WiFi/4G tắt)
    public static final int STATE_NO_INTERNET = 2;      // có WiFi/4G nhưng không ra internet

    // How long an outage must last before the alert may be shown.
    public static final long CONFIRM_WINDOW_MS = 10_000;
    /**
     * A failure older than this, measured from now, does not count toward a NO_INTERNET alert.
     */
    static final long RECENT_WINDOW_MS = 120_000;
    /**
     * A failure up to 30 000 ms before downSince still counts for the current outage.
     */
    static final long TOLERANCE_MS = 30_000;

    private int state;
    private boolean alertShown;
    // Timestamp (ms) when the current outage started.
    private long downSince;
    // Most recent timestamp (ms) at which a socket failure was recorded
    // against POS backend. Used together with downSince to check whether
    // a POS request failed around the time we went offline.
    private long lastFailure;



    // ── State machine ────────────────────────────────────────────

    public AlertState() {
        state = STATE_CONNECTED;
    }


    public int getState() {
        return state;
    }

    /**
     * True while the state is STATE_NO_INTERNET and the alert has not been shown yet.
     */

    public boolean shouldShowAlert() {
        return state == STATE_NO_INTERNET && !alertShown;
    }

    public void markAlertShown() {
        alertShown = true;
    }

    /**
     * Record a socket failure timestamp.
     */
    public void recordFailure(long lastFailureTime) {
        this.lastFailure = lastFailureTime;
    }

    /**
     * Update network state.
     * Returns true if the state just transitioned back to STATE_CONNECTED
     * while the alert was shown; recovering also clears alertShown.
     * Entering an outage from STATE_CONNECTED sets downSince.
     */
    public boolean updateState(int newState, long now) {
        int old = state;
        if (newState == old) {
            return false;
        }
        // Recovery does not reset downSince; the next outage overwrites it.
        if (newState == STATE_CONNECTED) {
            boolean wasAlert = alertShown;
            state = STATE_CONNECTED;
            alertShown = false;
            return wasAlert;
        }
        // Switching between NO_NETWORK and NO_INTERNET keeps the original downSince, so the
        // confirmation window is not restarted.
        if (old == STATE_CONNECTED) {
            downSince = now;
        }
        state = newState;
        return false;
    }

    /**
     * How long to wait before the recheck runs — exactly the remainder of the
     * confirmation window relative to now. Negative results are clamped to 0 by the
     * caller.
     */
    public long remainingConfirmDelay(long now) {
        return CONFIRM_WINDOW_MS - (now - downSince);
    }

    /**
     * Whether the alert should be shown at this exact moment. Runs the full
     * gate stack — state, shown-already, confirmation window, recency.
     */
    public boolean shouldShowNow(long now) {
        if (state == STATE_CONNECTED || alertShown) return false;
        if (now - downSince < CONFIRM_WINDOW_MS) return false;
        if (state == STATE_NO_NETWORK) return true;
        // Example: downSince = 100 000, now = 112 000: a failure at 75 000 passes (≥ 70 000 and 37
        // 000 ≤ 120 000); one at 65 000 does not.
        return lastFailure > 0
                && (now - lastFailure) <= RECENT_WINDOW_MS
                && lastFailure >= downSince - TOLERANCE_MS;
    }

}
