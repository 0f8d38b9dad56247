/*
 * Handles a detected SQLite corruption by logging the quarantine outcome and asking a shared
 * CorruptionThrottle whether a full report is due. It then hands the rest of the work to a
 * CorruptionReporter on a new background thread. A report the throttle holds back still gets a
 * thread when the set was kept, so its event file is written. describeEnvironment supplies the
 * store and device line that reports use.
 */
package com.norrevik.fabi.database.quarantine;

import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.quarantine.Quarantine.QuarantineResult;
import com.norrevik.fabi.database.quarantine.Quarantine.QuarantineStatus;

import app.config.SessionInfo;

public final class CorruptionHandler {

    private static final String TAG = "DbQuarantine";

    static final CorruptionHandler INSTANCE = new CorruptionHandler();

    /**
     * Static and shared by every caller, so one 30-minute window covers all corruption reports in
     * the process.
     */
    private static final CorruptionThrottle throttle = new CorruptionThrottle();

    private CorruptionHandler() {}

    /**
     * Never throws: "-" values mean there is no app instance or config, and "?" means reading them
     * failed.
     */
    public static String describeEnvironment() {
        try {
            SessionInfo config = App.getInstance() == null ? null : App.getInstance().getPosConfig();
            if (config == null) {
                return "fb_store=- | device=-";
            }
            return "fb_store=" + config.getFbStoreId() + " | device=" + config.getDeviceId();
        } catch (Throwable ignored) {
            return "fb_store=? | device=?";
        }
    }

    public final void reportCorruption(QuarantineResult result, Throwable error) {
            if (result == null) {
                return;
            }

            try {
                Log.e(
                        TAG,
                        "SQLite corruption -> " + result.toLogLine(),
                        error);
            } catch (Throwable ignored) {
            }

                long now = System.currentTimeMillis();
                int report = throttle.shouldReport(result.status, now);
            // exec tells the reporter whether to send analytics and the alert; report is passed on
            // as the held-back count.
            boolean exec = report != CorruptionThrottle.NO_REPORT;

            // Throttled reports still run when files were kept, so the event file gets written
            if (!exec && result.status != QuarantineStatus.KEPT && result.status != QuarantineStatus.KEPT_PARTIAL) {
                return;
            }

            try {
                // The work runs off the calling thread, and a failure to start the thread is
                // swallowed, leaving the caller unaffected.
                new Thread(new CorruptionReporter(this, result, error, exec, report), "DbCorruptionReport").start();
            } catch (Throwable ignored) {
            }
    }
}
