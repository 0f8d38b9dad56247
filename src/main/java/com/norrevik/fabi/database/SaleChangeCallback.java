/*
 * Keeps cash in/out transactions in the CASH_INOUT_BYSHIFT2 table through one shared instance that
 * opens a readable and a writable handle once. Each row stores the whole transaction as Gson JSON
 * in DATA, plus SHIFTID, TRANID and CREATED_AT copied out for lookup and sorting. Reads select by
 * one of those columns and rebuild objects from DATA with the app's Gson. The bulk replace deletes
 * every row and reinserts the given list inside one transaction.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.syberel.CashTransaction;

import java.util.ArrayList;

public class SaleChangeCallback {

    private static String TAG = "k";

    private final SQLiteDatabase readDb;

    private final SQLiteDatabase writeDb;

    private static SaleChangeCallback instance;

    /**
     * The first call creates the instance and later calls return it. The context goes to the
     * constructor, which does not use it.
     */
    public static SaleChangeCallback getInstance(Context context) {
        if (instance == null) {
            instance = new SaleChangeCallback(context);
        }
        return instance;
    }

    private SaleChangeCallback(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    /**
     * TRANID holds the value cashInOutToValues took from getCashId. If several rows match, the
     * last one read wins. Null comes back when no row matches, readDb is null or parsing fails.
     */
    public final CashTransaction getByTranId(String tranId) {
        CashTransaction component = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return component;

            String sql = "SELECT * FROM CASH_INOUT_BYSHIFT2 WHERE TRANID = ?";

            cursor = readDb.rawQuery(sql, new String[]{tranId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(cursor.getColumnIndex("DATA"));
                    component = (CashTransaction)App.getInstance().getGson()
                            .fromJson(data, CashTransaction.class);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return component;
    }

    /**
     * Results are newest first by CREATED_AT, which records when the row was written, not when the
     * transaction happened. On any failure the list is cleared, so callers get an empty list
     * rather than a partial one.
     */
    public final ArrayList getByShiftId(String shiftId) {
        ArrayList components = new ArrayList();
        CashTransaction component;
        Cursor cursor = null;
        try {
            if (readDb == null) return components;

            String sql = "SELECT * FROM CASH_INOUT_BYSHIFT2 WHERE SHIFTID = ?"
                    + " ORDER BY CREATED_AT DESC";

            cursor = readDb.rawQuery(sql, new String[]{shiftId});
            if (cursor != null && cursor.getCount() > 0) {
                components = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        String data = cursor.getString(cursor.getColumnIndex("DATA"));
                        component = (CashTransaction)App.getInstance().getGson()
                                .fromJson(data, CashTransaction.class);
                        components.add(component);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            components.clear();
        } finally {
            closeCursor(cursor);
        }

        return components;
    }

    /**
     * A null list returns at once without touching the table. Nothing is returned, so failures are
     * visible only in the printed stack traces.
     */
    public final void replaceAllCashInOut(ArrayList componentList) {
        if (componentList == null) return;
        try{
            writeDb.beginTransaction();
            try{
               writeDb.execSQL("DELETE " +
                        "  FROM CASH_INOUT_BYSHIFT2");
            }catch (Exception e){
                e.printStackTrace();
                // Ends the transaction without marking it successful, so the failed delete leaves
                // the table as it was.
                writeDb.endTransaction();
                return;
            }
            try{
                for (int i = 0; i < componentList.size(); i++) {
                    CashTransaction component = (CashTransaction) componentList.get(i);
                    ContentValues cv = cashInOutToValues(component);
                    writeDb.insert("CASH_INOUT_BYSHIFT2", null, cv);
                }
                // Reached only after every insert. An exception in the loop skips this, and
                // endTransaction then rolls back the delete as well.
                writeDb.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                writeDb.endTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * CREATED_AT is the current clock at write time, so a bulk replace restamps every row. Rows
     * written in the same millisecond share a value, and their order under getByShiftId is then
     * not set by CREATED_AT.
     */
    public static ContentValues cashInOutToValues(CashTransaction cashInOut) {
        ContentValues values = new ContentValues();
        values.put("SHIFTID", cashInOut.getShiftId());
        values.put("TRANID", cashInOut.getCashId());
        values.put("CREATED_AT", System.currentTimeMillis());
        values.put("DATA", App.getInstance().getGson()
                .toJson(cashInOut));
        return values;
    }


}
