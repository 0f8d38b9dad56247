package com.norrevik.fabi.database;

import android.util.Log;

import com.norrevik.fabi.app.AnalyticsLogger;

/**
 * Logging helper for database index maintenance. All entry points are
 * best-effort and never throw.
 */
public final class DbIndexEnsureLogger {

    private static final String TAG = "DbIndexEnsure";
    static final long timeoutMillis = 20_000L;
    private static final String STORE_NAME = "db_index";
    private static final String APPLIED_VERSION_KEY = "applied_version_code";

    private DbIndexEnsureLogger() {
    }

    /**
     * Log a warning to logcat + {@link AnalyticsLogger}. Best-effort, never throws.
     *
     * @param kind "skip" or "fail".
     */
    public static void logWarning(String kind, String what, Throwable error) {
        // Catching Throwable keeps a logcat or analytics failure from reaching the caller. With a
        // null what or error, that part is left out of the message, for example "skip
        // idx_pm_sale_table_tran_v1".
        try {
            Log.w(TAG, kind + (what == null ? "" : " " + what)
                    + (error == null ? "" : " " + error.getClass().getSimpleName()));
            AnalyticsLogger.logDbIndexEnsure(kind, what, error);
        } catch (Throwable ignored) {
        }
    }
}
