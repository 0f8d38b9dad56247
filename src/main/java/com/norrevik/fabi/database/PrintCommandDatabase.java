/*
 * Stores print actions as Gson JSON in the DM_PRINT_COMMAND table and reads them back. One shared
 * instance opens read and write handles from DatabaseHelper. saveCommand serializes an action
 * under its id, loadCommands rebuilds up to 150 of them with the same Gson, and deleteCommand and
 * clearCommands remove one row or all rows. Failures are printed rather than thrown, except in
 * loadCommands, which rethrows non-Exception throwables after closing its cursor.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.config2.PrintAction;

import com.norrevik.fabi.app.App;

import java.util.ArrayList;

public class PrintCommandDatabase {
    private static PrintCommandDatabase instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;
    private static String logTag = "h0";
    public static final String SALE_LOG_TYPE = "LOG_SALE";
    public static final String SALE_CHANGE_PRINT_TYPE = "SALE_CHANGE_PRINT";

    private PrintCommandDatabase(Context paramContext) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        readDb = helper.openReadableDb();
        writeDb = helper.openWritableDb();
    }

    public static PrintCommandDatabase getInstance(App paramApp) {
        if (instance == null) {
            instance = new PrintCommandDatabase(paramApp);
        }
        return instance;
    }

    public final void clearCommands() {
        try {
            writeDb.execSQL("DELETE FROM DM_PRINT_COMMAND");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void deleteCommand(long id) {
        try {
            // The id is inlined as a quoted literal, so an id of 42 gives the clause ID = '42'.
            writeDb.delete("DM_PRINT_COMMAND", "ID = '" + id + '\'', null);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when readDb is null, the table is empty, or the query fails
     * before any row is read. The query has no ORDER BY, so the row order is whatever SQLite
     * returns.
     */
    public final java.util.ArrayList loadCommands() {
        Object object = null;
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM DM_PRINT_COMMAND LIMIT " + 150;
            try {
                if (readDb != null)
                    cursor = readDb.rawQuery(query, null);
                else {
                    return null;
                }
                if (cursor != null && cursor.getCount() > 0) {
                    object = new ArrayList();
                    if (cursor.moveToFirst()) {

                        do {
                            String data = cursor.getString(cursor.getColumnIndex("DATA"));
                            // A row with null or empty DATA adds a null element, so the list stays
                            // one entry per row.
                            PrintAction action = TextUtils.isEmpty(data) ? null : App.getInstance().getGson().fromJson(data, PrintAction.class);
                            ((ArrayList) object).add(action);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            if (cursor != null)
                cursor.close();
            return ((java.util.ArrayList) object);
        } catch (Throwable throwable1) {
            if (cursor != null)
                cursor.close();
            throw throwable1;
        }

    }

    public final void saveCommand(PrintAction paramCommand) {
        try {
            ContentValues contentValues = new ContentValues();

            contentValues.put("ID", paramCommand.getIdAction());
            // The whole action is stored as JSON so that loadCommands can rebuild it with the same
            // App Gson.
            contentValues.put("DATA", App.getInstance().getGson().toJson(paramCommand));
            writeDb.insert("DM_PRINT_COMMAND", null, contentValues);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
