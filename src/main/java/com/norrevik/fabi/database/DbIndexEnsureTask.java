/*
 * Each run blocks for a fixed delay, opens the writable database, and passes its schema version to
 * DbIndexes.applyMigration, together with a DatabaseSession and a HelperHolder built around this
 * task. A -1 result is logged as a warning and ends the run. Otherwise countPresent asks
 * sqlite_master how many DbIndexes.SPECS names exist as indexes, and the DbIndexes.describeResult
 * text goes to Log. recordApplied then logs it once more through DbIndexEnsureLogger, guarded by a
 * SharedPreferences marker.
 */
package com.norrevik.fabi.database;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norrevik.fabi.app.App;

/**
 * Waits 20 seconds, then ensures the database indexes and logs the outcome.
 */
public class DbIndexEnsureTask implements Runnable {

    private static final String TAG = "DbIndexEnsure";
    private static final long DELAY_MS = 20_000L;

    @Override
    public final void run() {
        try {
            // Sleeps 20 000 ms on the calling thread, so the task belongs off the UI thread; an
            // interrupt lands in the catch below and is logged as an error.
            Thread.sleep(DELAY_MS);
            SQLiteDatabase db = DatabaseHelper.getInstance(App.getInstance()).openWritableDb();
            DatabaseSession session = new DatabaseSession(this, db);
            HelperHolder holder = new HelperHolder(this);
            int version = db.getVersion();
            int changed = DbIndexes.applyMigration(version, session, holder);
            // -1 means the upgrade was not applied
            if (changed == -1) {
                DbIndexEnsureLogger.logWarning("upgrade_not_done",
                        "upgrade_not_done db=" + version + " app=83", null);
                return;
            }
            int present = countPresent(db);
            Log.i(TAG, DbIndexes.describeResult(changed, present));
            // present may itself be -1 when the count query failed, and it is passed on as is.
            recordApplied(changed, present);
        } catch (Throwable e) {
            // Failures are only logged.
            DbIndexEnsureLogger.logWarning("error", null, e);
        }
    }

    /** Logs the result once per version code. */
    private void recordApplied(int changed, int present) {
        try {
            SharedPreferences prefs = App.getInstance()
                    .getSharedPreferences("db_index", android.content.Context.MODE_PRIVATE);
            int applied = 934;
            // The marker is a fixed constant, so after one successful write every later run
            // returns here and the 'applied' warning is not logged again.
            if (prefs.getInt("applied_version_code", 0) == applied) {
                return; // already recorded for this version
            }
            DbIndexEnsureLogger.logWarning("applied", DbIndexes.describeResult(changed, present), null);
            // Written only after the log call returns, so a throwing logger leaves the marker
            // unset and a later run tries again; any failure here is swallowed.
            prefs.edit().putInt("applied_version_code", applied).apply();
        } catch (Throwable t) {
        }
    }

    /** How many of the indexes now exist, or -1 if the query fails. */
    private int countPresent(SQLiteDatabase db) {
        int present = -1;
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM sqlite_master WHERE type = 'index' AND name IN (");
            for (int i = 0; i < DbIndexes.SPECS.length; i++) {
                // Quotes each SPECS name inline, so names a and b give name IN ('a', 'b').
                sql.append(i == 0 ? "'" : ", '").append(DbIndexes.SPECS[i].name).append('\'');
            }
            sql.append(')');
            cursor = db.rawQuery(sql.toString(), null);
            if (cursor != null && cursor.moveToFirst()) {
                present = cursor.getInt(0);
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return present;
    }
}
