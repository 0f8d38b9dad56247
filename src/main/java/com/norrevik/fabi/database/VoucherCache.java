/*
 * Caches Sale objects as Gson JSON in DM_VOUCHER_CACHE, keyed by TRAN_ID, through one lazily
 * created instance that keeps a readable and a writable DatabaseHelper handle. saveVoucher
 * replaces an entry inside a transaction, findByTranId rebuilds a Sale from the stored JSON, and
 * existsByTranId only checks for presence. Errors are printed and turn into null, false or no
 * change.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;

public class VoucherCache {
    private static String TAG = "c1";
    private final SQLiteDatabase readDatabase;
    private final SQLiteDatabase writeDatabase;
    private static VoucherCache instance = null;

    private VoucherCache(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDatabase = databaseHelper.openReadableDb();
        this.writeDatabase = databaseHelper.openWritableDb();
    }

    /**
     * A static accessor that hands the instance's writable handle to other code.
     */
    public static SQLiteDatabase getWriteDatabase(VoucherCache cache) {
        return cache.writeDatabase;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static VoucherCache getInstance(Context context) {
        if (instance == null) {
            instance = new VoucherCache(context);
        }
        return instance;
    }


    /**
     * Reads DATA from the current row and deserializes it with the application's Gson; the cursor
     * must already point at a row.
     */
    public static Sale cursorToVoucher(Cursor cursor) {

        String value = cursor.getString(cursor.getColumnIndex("DATA"));
        Sale sale = App.getInstance().getGson().fromJson(value, Sale.class);

        return sale;
    }

    public final void deleteByTranId(String tranId) {
        try {

            String whereClause = "TRAN_ID = ?";

            this.writeDatabase.delete("DM_VOUCHER_CACHE", whereClause, new String[]{tranId});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When several rows share the TRAN_ID, the last one read is returned; with none, or on
     * failure, the result is null.
     */
    public final Sale findByTranId(String tranId) {
        Sale sale = null;

        Cursor cursor = null;
        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_VOUCHER_CACHE WHERE TRAN_ID = ?";

            cursor = this.readDatabase.rawQuery(query, new String[]{tranId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    Sale l = cursorToVoucher(cursor);
                    sale = l;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return sale;
    }

    /**
     * The delete and the insert share one transaction. The insert returns -1 on failure, in which
     * case the transaction is not marked successful and endTransaction rolls back the delete as
     * well, so the previous entry survives. CREATED_AT records the save time in milliseconds.
     */
    public final void saveVoucher(Sale sale) {
        try {
            ContentValues values = new ContentValues();
            values.put("TRAN_ID", sale.getTranId());
            values.put("DATA", App.getInstance().getGson().toJson(sale));
            values.put("CREATED_AT", System.currentTimeMillis());


            String tranId = sale.getTranId();
            this.writeDatabase.beginTransaction();
            try {
                this.deleteByTranId(tranId);
                if (this.writeDatabase.insert("DM_VOUCHER_CACHE", null, values) != -1) {
                    this.writeDatabase.setTransactionSuccessful();
                }
            } finally {
                this.writeDatabase.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();

            String message = e.getMessage();
        }
    }

    /**
     * Returns true as soon as any row has the TRAN_ID; a missing database or an exception yields
     * false.
     */
    public final boolean existsByTranId(String tranId) {
        Cursor cursor = null;

        try {
            if (this.readDatabase == null) {
                return false;
            }

            String query = "SELECT * FROM DM_VOUCHER_CACHE WHERE TRAN_ID = ?";
            cursor = this.readDatabase.rawQuery(query, new String[]{tranId});

            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

            closeCursor(cursor);
        }
        return false;
    }
}
