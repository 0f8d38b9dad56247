package com.norrevik.fabi.database;

import android.database.Cursor;

/**
 * Performance indexes applied for migration version 83, with legacy index
 * names to drop and an optional per-index check run before creation.
 */
public final class DbIndexes {

    /** Index name for {@code DM_ITEM.ITEM_ID_BAR_CODE}. */
    public static final String BARCODE_INDEX = "idx_dm_item_barcode_v1";
    /** Index name for {@code PM_SALE(TABLE_ID, TRAN_ID)}. */
    public static final String SALE_TABLE_TRAN_INDEX = "idx_pm_sale_table_tran_v1";
    /** Index name for {@code dm_qr_recon_log(trace_id, payment_id)}. */
    public static final String QR_TRACE_INDEX = "idx_qr_recon_log_trace_payment_v1";

    /**
     * Sentinel returned when {@link #applyMigration} does not handle a given
     * target version.
     */
    public static final int NONE = -1;

    /**
     * Indexes to (re)create, in apply order. An index with a {@code checkSql}
     * is dropped instead of created when that query returns a row or fails.
     */
    static final IndexSpec[] SPECS = {
            new IndexSpec(
                    BARCODE_INDEX,
                    "CREATE INDEX IF NOT EXISTS " + BARCODE_INDEX
                            + " ON DM_ITEM (ITEM_ID_BAR_CODE)",
                    null),
            new IndexSpec(
                    SALE_TABLE_TRAN_INDEX,
                    "CREATE INDEX IF NOT EXISTS " + SALE_TABLE_TRAN_INDEX
                            + " ON PM_SALE (TABLE_ID, TRAN_ID)",
                    "SELECT 1 FROM PM_SALE WHERE TRAN_ID IS NULL LIMIT 1"),
            new IndexSpec(
                    QR_TRACE_INDEX,
                    "CREATE INDEX IF NOT EXISTS " + QR_TRACE_INDEX
                            + " ON dm_qr_recon_log (trace_id, payment_id)",
                    null),
    };

    /** Legacy index names dropped before the indexes are applied. Currently empty. */
    static final String[] DROP_NAMES = new String[0];

    private DbIndexes() {
    }

    /** Formats the apply-result diagnostic line. */
    public static String describeResult(int applied, int indexed) {
        // With three specs and no drop names this gives "applied ok=3/3 idx=3/3" when every
        // statement succeeds.
        return "applied ok=" + applied + "/" + (SPECS.length + DROP_NAMES.length)
                + " idx=" + indexed + "/" + SPECS.length;
    }

    /**
     * Applies the index set for version 83. Returns the number of statements that
     * succeeded, or {@link #NONE} for any other version.
     */
    public static int applyMigration(int targetVersion, DatabaseSession session, HelperHolder helperHolder) {
        // Only version 83 is handled. Every other version gets NONE (-1), so a caller can tell
        // "not handled" apart from zero successful statements.
        if (targetVersion == 83) {
            int okCount = 0;
            // Drop stale legacy names first.
            for (String name : DROP_NAMES) {
                // DROP_NAMES is empty, so this loop adds nothing today.
                okCount += execSafely(session, "DROP INDEX IF EXISTS " + name, helperHolder);
            }
            for (IndexSpec spec : SPECS) {
                // Only PM_SALE has a check. Any row with a null TRAN_ID, or a check query that
                // throws, makes this step drop the index.
                if (spec.checkSql != null) {
                    // When the check finds a row (or cannot run), drop the index instead of creating it.
                    int step = 0;
                    Cursor cursor = null;
                    Throwable failure = null;
                    boolean hasIssue;
                    try {
                        try {
                            cursor = session.database.rawQuery(spec.checkSql, null);
                            hasIssue = cursor != null && cursor.moveToFirst();
                        } finally {
                            if (cursor != null) {
                                // The cursor is closed before any DDL runs on the same connection.
                                cursor.close();
                            }
                        }
                    } catch (Throwable t) {
                        // A check that cannot run is treated like one that found a row. A broken
                        // check therefore leaves the index absent.
                        hasIssue = true;
                        failure = t;
                    }
                    if (hasIssue) {
                        try {
                            DbIndexEnsureLogger.logWarning("skip", spec.name, failure);
                        } catch (Throwable ignored) {
                        }
                        // A successful drop counts toward okCount in the same way as a create.
                        // okCount is a count of statements that succeeded, not of indexes that
                        // exist.
                        step += execSafely(session, "DROP INDEX IF EXISTS " + spec.name, helperHolder);
                    } else {
                        step += execSafely(session, spec.createSql, helperHolder);
                    }
                    okCount += step;
                } else {
                    okCount += execSafely(session, spec.createSql, helperHolder);
                }
            }
            return okCount;
        }
        return NONE;
    }

    /** Execute a single index DDL statement. Best-effort: a failure logs a fail warning, never throws. */
    public static int execSafely(DatabaseSession session, String ddl, HelperHolder helperHolder) {
        // Returns 1 or 0 so callers can sum successes. A failure is logged as "fail" with the DDL
        // text and never propagates.
        try {
            session.database.execSQL(ddl);
            return 1;
        } catch (Throwable t) {
            try {
                DbIndexEnsureLogger.logWarning("fail", ddl, t);
            } catch (Throwable ignored) {
            }
            return 0;
        }
    }

    /** One index to (re)create: stable name, CREATE statement, optional check. */
    public static final class IndexSpec {
        public final String name;
        public final String createSql;

        /**
         * Optional SQL; when it returns a row (or fails), the index is dropped
         * instead of created. {@code null} means no check.
         */
        public final String checkSql;

        public IndexSpec(String name, String createSql, String checkSql) {
            this.name = name;
            this.createSql = createSql;
            this.checkSql = checkSql;
        }
    }
}
