/*
 * Corruption handling here treats the framework's default handling as the step that must go ahead.
 * The quarantine attempt and the report are each wrapped so that any Throwable from them is
 * swallowed, and a null verdict is passed on when quarantine fails. Cleanup and reporting sit in a
 * finally block, so they run even if the default handler throws; that exception then propagates.
 * quarantineDir supplies the target directory or null, and OnCorruptionRunnable reaches the
 * default handler through getDefaultHandler.
 */
package com.norrevik.fabi.database.quarantine;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * DatabaseErrorHandler that first hands the corrupt database to the quarantine, then runs the
 * framework's default handler, and finally cleans up and reports the result.
 */
public final class QuarantineErrorHandler implements DatabaseErrorHandler {

    private final DatabaseErrorHandler defaultHandler = new DefaultDatabaseErrorHandler();
    private final Context context;

    public QuarantineErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onCorruption(SQLiteDatabase db) {
        Throwable caller = null;
        try {
            // The Throwable is created but not thrown: its stack trace records the path that led
            // into onCorruption, and it is handed to the report as the caller.
            caller = new Throwable("SQLite corruption call site");
        } catch (Throwable ignored) {
        }
        CorruptionContext snapshot = new CorruptionContext(this, db);
        CorruptionHandler reporter = CorruptionHandler.INSTANCE;
        Quarantine.QuarantineResult verdict = null;
        try {
            // This runs before the default handler, which deletes a corrupt database's files, so
            // quarantine still sees them. The directory may be null, and the open state is read
            // before that handler acts.
            verdict = Quarantine.quarantineDatabase(
                    snapshot.db.getPath(), quarantineDir(this.context), snapshot.db.isOpen(), System.currentTimeMillis(), Quarantine.DEFAULT_LISTENER);
        } catch (Throwable ignored) {
        }
        try {
            new OnCorruptionRunnable(this, db).run();
        } finally {
            // verdict is still null here when quarantineDatabase threw, so cleanUpResult and
            // reportCorruption must accept null.
            Quarantine.cleanUpResult(verdict, Quarantine.DEFAULT_LISTENER);
            if (reporter != null) {
                try {
                    reporter.reportCorruption(verdict, caller);
                } catch (Throwable ignored) {
                }
            }
        }
    }

    public static DatabaseErrorHandler getDefaultHandler(QuarantineErrorHandler handler) {
        return handler.defaultHandler;
    }

    /**
     * The quarantine directory inside the no-backup files directory, or null when that is
     * unavailable. Never throws.
     */
    public static File quarantineDir(Context context) {
        try {
            // A null context or an unavailable no-backup directory gives null. Otherwise the
            // result is the db_quarantine folder inside the no-backup files directory.
            File base = (context == null) ? null : context.getNoBackupFilesDir();
            return (base == null) ? null : new File(base, QuarantineUtil.DIR_NAME);
        } catch (Throwable t) {
            return null;
        }
    }
}
