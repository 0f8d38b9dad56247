/*
 * Keeps sales in the SALE_PENDING table, each stored as gzip-compressed Gson JSON under its
 * transaction id, with the delivery source and last-order time beside it for filtering and
 * ordering. save replaces any earlier copy of a sale by deleting rows with its id before
 * inserting, and the readers decompress and parse each row back into a Sale through
 * getPosFromCursor. A single lazily created instance shares the read and write handles opened in
 * its constructor.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.GzipJsonUtil;

import java.util.ArrayList;

public class SalePendingDao {

    private static String tag = "u";
    private static SalePendingDao instance;

    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    public static SalePendingDao getInstance(App context) {
        if (instance == null) instance = new SalePendingDao(context);
        return instance;
    }

    private SalePendingDao(Context context) {
        DatabaseHelper dmDatabaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dmDatabaseHelper.openReadableDb();
        writableDb = dmDatabaseHelper.openWritableDb();
    }

    public static Sale getPosFromCursor(Cursor cursor) {
        try {
            // Any failure to decompress or parse is logged and turned into null, so callers skip
            // that row rather than fail the whole read.
            String jsonDecompress = GzipJsonUtil.decompress(cursor.getString(cursor.getColumnIndex("DATA")));
            return App.getInstance().getGson().fromJson(jsonDecompress, Sale.class);
        } catch (Exception ex) {
            AnalyticsLogger.logDbReadError("draft_row_parse_fail", "DmDraftSaleDataSource.getPosFromCursor", "SALE_PENDING", ex, null);
            return null;
        }
    }

    public static ContentValues toContentValues(Sale sale) {
        ContentValues result = new ContentValues();
        // The row id is the prefix ID_ plus the current time in milliseconds, made fresh on each
        // save.
        result.put("ID", "ID_" + System.currentTimeMillis());
        result.put("TRAN_ID", sale.getTranId());
        result.put("DATA", GzipJsonUtil.compress(App.getInstance().getGson().toJson(sale)));
        result.put("SOURCE", sale.getSourceDeli());
        // TIME_SAVE takes the sale's last-order value, which findBySource sorts by, oldest first.
        result.put("TIME_SAVE", sale.getLastOrder());
        return result;
    }

    public void deleteByTranId(String tranId) {
        try {
            writableDb.delete("SALE_PENDING", "TRAN_ID = ?", new String[]{String.valueOf(tranId)});
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public ArrayList<Sale> findBySource(String source) {
        Cursor cursor = null;
        ArrayList<Sale> result = null;
        try {
            // Unlike the list queries in the other DAOs, this returns null, not an empty list,
            // when the database is unavailable, nothing matches or the query fails; if every row
            // fails to parse, the list is empty but not null.
            if (readableDb == null) return null;

            String query = "SELECT * FROM SALE_PENDING WHERE SOURCE = ? ORDER BY TIME_SAVE ASC";
            cursor = readableDb.rawQuery(query, new String[]{source});
            cursor.getCount();

            if (cursor.getCount() > 0) {
                result = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Sale item = getPosFromCursor(cursor);
                        if (item != null) result.add(item);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    public Sale findByTranId(String tranId) {
        Cursor cursor = null;
        Sale result = null;
        try {
            if (readableDb == null) return null;

            String query = "SELECT * FROM SALE_PENDING WHERE TRAN_ID = ?";
            cursor = readableDb.rawQuery(query, new String[]{tranId});

            // The last row read wins, and a row that fails to parse sets the result back to null
            // even after an earlier row parsed.
            if (cursor.moveToFirst()) {
                do {
                    result = getPosFromCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * The values are built before the delete, so a serialization error leaves the old row in
     * place. When the sale has no items, the old row is still removed and nothing replaces
     * it.
     */
    public void save(Sale sale) {
        try {
            ContentValues contentValues = toContentValues(sale);
            // deleteByTranId catches its own errors, so a failed delete does not stop the insert.
            deleteByTranId(sale.getTranId());
            // insert returns -1 on failure rather than throwing, so a failed insert never reaches
            // the catch below.
            if (sale.hasItems()) writableDb.insert("SALE_PENDING", null, contentValues);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
