/*
 * Pairs a DbIndexEnsureTask with an open SQLiteDatabase in package-visible final fields.
 */
package com.norrevik.fabi.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseSession {
    final DbIndexEnsureTask helper;
    final SQLiteDatabase database;

    public DatabaseSession(DbIndexEnsureTask helper, SQLiteDatabase database) {
        this.helper = helper;
        this.database = database;
    }
}
