/*
 * Reads two Firebase Remote Config long flags, kill and net-off. getSettings caches a snapshot of
 * both for 5 seconds. isKilled and isNetAllowed fall back to not killed and net allowed on any
 * error. refreshAsync starts a remote fetch at most once per 900 seconds and hands the pre-fetch
 * snapshot to PdaEdcCallback. onSettingsChanged compares a snapshot with the current remote values
 * and, when they differ, drops the cache and calls PdaEdcConfigBuilder.pushConfig.
 */
package com.norrevik.fabi.bussiness.payment.edc;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.atomic.AtomicLong;

public final class PdaEdcKillSwitch {
    public static final String KILL_KEY = "fabi_pos_pda_edc_kill";
    public static final String NET_OFF_KEY = "fabi_pos_pda_edc_net_off";
    public static final String DEBUG_KILL_KEY = "debug.fabi.pda_edc_kill";
    public static final String DEBUG_NET_KEY = "debug.fabi.pda_edc_net";
    /**
     * Only the exact value 1 switches a flag on. Values such as 0 or 2 leave it off.
     */
    static final long FLAG_ON = 1L;

    static final String VALUE_ON = "on";
    static final String VALUE_OFF = "off";
    static final long CACHE_TTL_NANOS = 5_000_000_000L;
    /**
     * Passed to fetch as seconds. Multiplied by 1e9 it gives the refresh interval: 900 × 1e9 =
     * 9e11 ns, or 15 minutes.
     */
    static final long REFRESH_TIMEOUT_SECONDS = 900L;
    static final long REFRESH_INTERVAL_NANOS = REFRESH_TIMEOUT_SECONDS * 1_000_000_000L;
    /**
     * Sentinel meaning no refresh has started yet, so the first refreshAsync call always proceeds.
     */
    static final long UNSET_NANOS = Long.MIN_VALUE;
    private static volatile KillSwitchSettings cached;

    private PdaEdcKillSwitch() {
    }

    /**
     * A remote read that fails counts as 0, so next.killFlag = 1 against a failed read is treated
     * as a change.
     */
    public static void onSettingsChanged(KillSwitchSettings next) {
        try {
            // Cờ remote khác với lần chụp trước → bỏ cache và đẩy lại cấu hình.
            long nextKill = next.killFlag;
            long nextNetOff = next.netOffFlag;
            long currentKill = 0L;
            long currentNetOff = 0L;
            try {
                currentKill = FirebaseRemoteConfig.getInstance().getLong(KILL_KEY);
            } catch (Throwable ignored) {
            }
            try {
                currentNetOff = FirebaseRemoteConfig.getInstance().getLong(NET_OFF_KEY);
            } catch (Throwable ignored) {
            }
            if (nextKill == currentKill && nextNetOff == currentNetOff) {
                return;
            }
            // Clearing the cache makes the next getSettings read the remote values again instead
            // of waiting out the 5 s TTL.
            cached = null;
            PdaEdcConfigBuilder.pushConfig();
        } catch (Throwable ignored) {
        }
    }

    public static boolean isNetAllowed() {
        try {
            return getSettings().netOffFlag != FLAG_ON;
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static boolean isKilled() {
        try {
            return getSettings().killFlag == FLAG_ON;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void refreshAsync() {
        try {
            long now = System.nanoTime();
            long last = lastRefreshNanos.get();
            // Example: a refresh started 600 s ago gives 6e11 < 9e11 ns, so this call returns
            // without fetching.
            if (last != UNSET_NANOS && now - last < REFRESH_INTERVAL_NANOS) {
                return;
            }
            // Only the thread whose compare-and-set wins starts a fetch. The timestamp is stored
            // before fetching, so a fetch that fails still blocks retries for the full interval.
            if (!lastRefreshNanos.compareAndSet(last, now)) {
                return;
            }
            KillSwitchSettings before = getSettings();
            FirebaseRemoteConfig remote = FirebaseRemoteConfig.getInstance();
            remote.fetch(REFRESH_TIMEOUT_SECONDS)
                    .addOnCompleteListener(new PdaEdcCallback(remote, before));
        } catch (Throwable ignored) {
        }
    }

    public static KillSwitchSettings getSettings() {
        long now = System.nanoTime();
        KillSwitchSettings current = cached;
        // Example: a snapshot loaded 3 s ago (3e9 ns) is reused; one loaded 6 s ago is rebuilt.
        if (current != null && now - current.loadedAtNanos < CACHE_TTL_NANOS) {
            return current;
        }
        // A flag whose read fails stays 0, which means off.
        long killFlag = 0L;
        long netOffFlag = 0L;
        try {
            killFlag = FirebaseRemoteConfig.getInstance().getLong(KILL_KEY);
        } catch (Throwable ignored) {
        }
        try {
            netOffFlag = FirebaseRemoteConfig.getInstance().getLong(NET_OFF_KEY);
        } catch (Throwable ignored) {
        }
        // Threads that miss the cache at the same time each build a snapshot, and the last write
        // wins.
        cached = new KillSwitchSettings(killFlag, netOffFlag, now);
        return cached;
    }

    private static final AtomicLong lastRefreshNanos = new AtomicLong(UNSET_NANOS);

    public static final class KillSwitchSettings {
        final long killFlag;
        final long netOffFlag;
        /**
         * A System.nanoTime value, so it is only compared with other nanoTime readings, never with
         * wall-clock time.
         */
        final long loadedAtNanos;

        public KillSwitchSettings(long killFlag, long netOffFlag, long loadedAtNanos) {
            this.killFlag = killFlag;
            this.netOffFlag = netOffFlag;
            this.loadedAtNanos = loadedAtNanos;
        }
    }
}
