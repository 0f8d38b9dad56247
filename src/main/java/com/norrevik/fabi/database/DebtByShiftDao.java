/*
 * Stores debt transactions per shift in the DEBT_BY_SHIFT table and reads them back. Each row
 * keeps a few filter columns (shift, debt id, amount and payment id) plus the whole transaction
 * serialized as JSON by the app's Gson in DATA. toContentValues writes both, while fromCursor
 * rebuilds objects from DATA alone. A single lazily created instance holds the readable and
 * writable handles from DatabaseHelper that every query and write shares. Errors are printed and
 * swallowed, so callers get empty results or zero instead of exceptions.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import debt.Transaction;

import java.util.ArrayList;

public class DebtByShiftDao {
    private static DebtByShiftDao instance;
    private static String LOG_TAG = "z0";
    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;

    private DebtByShiftDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    public static DebtByShiftDao getInstance(Context context) {
        if (instance == null)
            instance = new DebtByShiftDao(context);
        return instance;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only the DATA JSON is read and the separate columns are ignored, so those columns must agree
     * with the JSON for filtered queries to match the objects returned.
     */
    public static Transaction fromCursor(Cursor cursor) {
        String strData = cursor.getString(cursor.getColumnIndex("DATA"));
        return App.getInstance().getGson().fromJson(strData, Transaction.class);
    }

    public static ContentValues toContentValues(Transaction transaction) {
        ContentValues values = new ContentValues();
        values.put("SHIFTID", transaction.getShiftId());
        values.put("DEBT_ID", transaction.getId());
        values.put("AMOUNT", transaction.getAmount());
        values.put("PAYMENT_ID", transaction.getPaymentMethodId());
        // CREATED_AT records the insert time and is not taken from the transaction.
        values.put("CREATED_AT", System.currentTimeMillis());
        String strData = App.getInstance().getGson().toJson(transaction);
        values.put("DATA", strData);
        return values;
    }

    public final ArrayList findByShiftId(String shiftId) {
        ArrayList<Transaction> transactions = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With no readable handle, the empty list is returned rather than null.
            if (readDb == null) return transactions;
            String rawQuery = "SELECT * FROM DEBT_BY_SHIFT WHERE SHIFTID = ?";
            cursor = readDb.rawQuery(rawQuery, new String[]{shiftId});
            // If reading fails partway, the catch prints the error and the rows already read are
            // still returned.
            if (cursor != null && cursor.getCount() > 0) {
                transactions = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        transactions.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return transactions;
    }

    public final void insertDebt(Transaction transaction) {
        try {
            ContentValues values = toContentValues(transaction);
            writeDb.insert("DEBT_BY_SHIFT", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteByDebtId(String debtId) {
        try {
            String sqlDelete = "DEBT_ID = ?";
            writeDb.delete("DEBT_BY_SHIFT", sqlDelete, new String[]{debtId});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final double sumCodByShiftId(String shiftId) {
        double total = 0;
        Cursor cursor = null;
        try {
            if (readDb == null) return 0;
            // Only rows whose PAYMENT_ID is exactly 'COD' count. When nothing matches, SUM yields
            // NULL, which getDouble reads as 0, so the result is 0.0.
            String rawQuery = "SELECT SUM(AMOUNT) FROM DEBT_BY_SHIFT WHERE PAYMENT_ID = 'COD' AND SHIFTID = ?";
            cursor = readDb.rawQuery(rawQuery, new String[]{shiftId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The aggregate produces a single row, so the loop runs once and total holds
                    // that sum.
                    total = cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return total;
    }
}
