/*
 * Runs the default framework handler held by one QuarantineErrorHandler on one database.
 * QuarantineErrorHandler.onCorruption builds this runnable and calls run directly, after its
 * quarantine step.
 */
package com.norrevik.fabi.database.quarantine;

import android.database.sqlite.SQLiteDatabase;

/**
 * Invokes the default handler's onCorruption for the carried database.
 */
public class OnCorruptionRunnable implements Runnable {
    final QuarantineErrorHandler owner;
    final SQLiteDatabase db;

    public OnCorruptionRunnable(QuarantineErrorHandler owner, SQLiteDatabase db) {
        this.owner = owner;
        this.db = db;
    }

    @Override
    public final void run() {
        // Uses the static accessor because defaultHandler is private to QuarantineErrorHandler.
        QuarantineErrorHandler.getDefaultHandler(owner).onCorruption(db);
    }
}
