/*
 * Stores sale deposits in the SALE_DEPOSIT table, writing each Sale as one Gson JSON string in
 * DATA, next to TRANID, PROCESS_TIME, CREATED_AT and STATUS columns that queries filter and sort
 * on. Every read rebuilds the Sale from DATA alone through cursorToSaleDeposit. One lazily created
 * instance shares a readable and a writable handle from DatabaseHelper. Lookups catch their own
 * errors, and replaceAll empties and refills the table inside a transaction.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class SaleDepositDao {
    private static SaleDepositDao instance;
    private static String TAG = "q0";
    public static final String TYPE_DEPOSIT_ = "DEPOSIT";
    private final SQLiteDatabase writeDatabase;
    private final SQLiteDatabase readDatabase;

    private SaleDepositDao(Context application) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDatabase = dbHelper.openReadableDb();
        writeDatabase = dbHelper.openWritableDb();
    }


    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    public static SaleDepositDao getInstance(Context context) {
        if (instance == null) {
            instance = new SaleDepositDao(context);
        }
        return instance;

    }

    /**
     * Only DATA is read; Gson returns null for a null JSON string, so a row without DATA produces
     * a null entry.
     */
    public static Sale cursorToSaleDeposit(Cursor cursor) {
        Sale sale = null;
        String data = cursor.getString(cursor.getColumnIndex("DATA"));
        sale = App.getInstance().getGson().fromJson(data, Sale.class);
        return sale;
    }


    /**
     * CREATED_AT is stamped with the current time on each conversion, so rewriting a sale through
     * replaceAll refreshes it; getExtraData must not return null or this throws.
     */
    public static ContentValues toContentValues(Sale sale) {
        ContentValues values = new ContentValues();
        values.put("TRANID", sale.getTranId());
        values.put("DATA", App.getInstance().getGson().toJson(sale));
        values.put("PROCESS_TIME", sale.getExtraData().getProcessTime());
        values.put("CREATED_AT", System.currentTimeMillis());
        values.put("STATUS", sale.getExtraData().getDepositStatus());
        return values;
    }

    /**
     * String.valueOf turns a null tranId into the text "null", which matches only a row stored
     * with that literal value.
     */
    public final void deleteByTranId(String tranId) {
        try {
            writeDatabase.delete("SALE_DEPOSIT",
                    "TRANID = ?",
                    new String[]{String.valueOf(tranId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the half-open window start < PROCESS_TIME <= end in ascending order; for example,
     * start 1000 and end 2000 include a row at 2000 but not one at 1000. Returns null, not an
     * empty list, when the handle is null or nothing matches.
     */
    public final ArrayList<Sale> getByProcessTimeRange(long startTime, long endTime) {
        ArrayList<Sale> items = null;
        final String strSelectDeposit = "SELECT * FROM SALE_DEPOSIT WHERE PROCESS_TIME <= #end AND "
                + "PROCESS_TIME > #start ORDER BY PROCESS_TIME ASC";
        Cursor cursor = null;

        try {
            if (readDatabase == null) {
                return items;
            }
            String query = strSelectDeposit.replace("#end", "" + endTime).replace("#start", "" + startTime);
            cursor = readDatabase.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList<>();

                if (cursor.moveToFirst() && cursor.moveToFirst())
                    do {

                        Sale sale = cursorToSaleDeposit(cursor);
                        items.add(sale);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * The cutoff also takes in deposits that are already past due; with now at 1,000,000 ms it is
     * 3,400,000. Rows come back unordered, and the result is null when none match.
     */
    public final ArrayList<Sale> getDueSoon() {
        ArrayList<Sale> items = null;
        final String strSelect = "SELECT * FROM SALE_DEPOSIT WHERE PROCESS_TIME <= #now";
        Cursor cursor = null;
        try {
            if (readDatabase == null) {
                return items;
            }
            // deposits whose process time falls within the next 40 minutes
            String query = strSelect.replace("#now", "" + (System.currentTimeMillis() + 2400000L));
            cursor = readDatabase.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList();

                if (cursor.moveToFirst() && cursor.moveToFirst())
                    do {
                        Sale item = cursorToSaleDeposit(cursor);
                        items.add(item);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }


    /**
     * Unlike the two time queries, this returns an empty list rather than null when there are no
     * rows.
     */
    public final ArrayList<Sale> getAll() {
        ArrayList<Sale> items = new ArrayList();

        Cursor cursor = null;
        try {
            if (readDatabase == null) {
                return items;
            }
            cursor = readDatabase.rawQuery("SELECT * FROM SALE_DEPOSIT ORDER BY PROCESS_TIME ASC", null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList();

                if (cursor.moveToFirst())
                    do {

                        Sale item = cursorToSaleDeposit(cursor);
                        items.add(item);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    /**
     * Returns null when nothing matches; if several rows share the transaction ID, the last one
     * read wins.
     */
    public final Sale getByTranId(String tranId) {
        Sale sale = null;
        Cursor cursor = null;
        try {
            if (readDatabase == null) {
                return sale;
            }
            cursor = readDatabase.rawQuery("SELECT * FROM SALE_DEPOSIT WHERE TRANID = ?", new String[]{tranId});
            if (cursor != null && cursor.moveToFirst())
                do {
                    sale = cursorToSaleDeposit(cursor);
                } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return sale;
    }


    /**
     * Returns nothing, and failures are only logged, so the caller cannot tell whether the table
     * was replaced.
     */
    public final void replaceAll(ArrayList<Sale> saleList) {
        if (saleList != null) {
            try {
                writeDatabase.beginTransaction();
                try {
                    writeDatabase.execSQL("DELETE  FROM SALE_DEPOSIT");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If clearing the table fails, the transaction ends without being marked
                    // successful, so it rolls back and nothing is inserted.
                    writeDatabase.endTransaction();
                    return;
                }
                try {
                    for (Sale sale : saleList) {
                        ContentValues values = toContentValues(sale);
                        // The table was emptied above, so this delete can only remove a row
                        // inserted earlier in this loop; when saleList repeats a transaction ID,
                        // the last occurrence is the one kept.
                        deleteByTranId(sale.getTranId());
                        writeDatabase.insert("SALE_DEPOSIT", null, values);
                    }
                    // Reached only if every conversion succeeded; an exception such as a null
                    // extra data object skips this line, and endTransaction in finally rolls back
                    // the delete and all inserts.
                    writeDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    writeDatabase.endTransaction();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
