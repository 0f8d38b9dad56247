package com.norrevik.fabi.database.quarantine;

import android.database.sqlite.SQLiteDatabase;

/**
 * The handler and database of one onCorruption call.
 */
public class CorruptionContext {
    /**
     * This is the database passed to that onCorruption call.
     */
    final SQLiteDatabase db;
    /**
     * This is the handler that received the callback.
     */
    final QuarantineErrorHandler owner;

    public CorruptionContext(QuarantineErrorHandler owner, SQLiteDatabase db) {
        this.owner = owner;
        this.db = db;
    }
}
