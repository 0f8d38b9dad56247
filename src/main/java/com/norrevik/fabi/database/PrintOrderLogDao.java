/*
 * Keeps a log of print events in dm_print_order_log. insertLog turns a sale's detail lines into a
 * MissedItemsReport and serializes it with the application's Gson instance into log_data. It
 * stores that beside the sale's identifiers, the current time and a sync_status of 0. The three
 * query methods read rows back through fromCursor, and deleteOlderThanWeek prunes rows by the
 * stored time. One lazily created shared instance holds the readable and writable handles, and
 * every method swallows its exceptions.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.print.MissedItemsReport;
import com.norrevik.fabi.model.print.PrintLog;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PrintOrderLogDao {
    private static final String TAG = "g0";
    private static PrintOrderLogDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private PrintOrderLogDao(Context context) {
        DatabaseHelper fabiDatabaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = fabiDatabaseHelper.openReadableDb();
        this.writeDb = fabiDatabaseHelper.openWritableDb();
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads the current row by column name. id and timestamp are read as longs and sync_status as
     * an int.
     */
    public static PrintLog fromCursor(Cursor cursor) {
        PrintLog printLog = new PrintLog();
        printLog.setId(cursor.getLong(cursor.getColumnIndex("id")));
        printLog.setTranId(cursor.getString(cursor.getColumnIndex("tran_id")));
        printLog.setOrderNo(cursor.getString(cursor.getColumnIndex("order_no")));
        printLog.setTranNo(cursor.getString(cursor.getColumnIndex("tran_no")));
        printLog.setDeviceCode(cursor.getString(cursor.getColumnIndex("device_code")));
        printLog.setEmployeeName(cursor.getString(cursor.getColumnIndex("employee_name")));
        printLog.setStoreUid(cursor.getString(cursor.getColumnIndex("store_uid")));
        printLog.setBrandUid(cursor.getString(cursor.getColumnIndex("brand_uid")));
        printLog.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        printLog.setLogData(cursor.getString(cursor.getColumnIndex("log_data")));
        printLog.setSyncStatus(cursor.getInt(cursor.getColumnIndex("sync_status")));
        return printLog;
    }

    /**
     * Created on the first call and reused afterwards; the handles are opened once, in the
     * constructor.
     */
    public static PrintOrderLogDao getInstance(Context context) {
        if (instance == null) {
            instance = new PrintOrderLogDao(context);
        }
        return instance;
    }

    /**
     * The cutoff is the current time minus 604,800,000 ms (7 days). Rows whose timestamp is
     * strictly smaller are deleted; insertLog stores these timestamps in epoch milliseconds.
     * Errors are ignored.
     */
    public final void deleteOlderThanWeek() {
        try {
            this.writeDb.execSQL("DELETE FROM dm_print_order_log WHERE timestamp < ?", new Object[]{Long.valueOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7L))});
        } catch (Exception ignored) {
        }
    }

    /**
     * Every detail line becomes one MissedItem that carries the same missReason. An empty list
     * still writes a log row, with an empty item list.
     */
    public final void insertLog(Sale sale, ArrayList<SaleDetail2> details, String missReason) {
        try {
            MissedItemsReport missedItemsReport = new MissedItemsReport();
            ArrayList<MissedItemsReport.MissedItem> missedItems = new ArrayList<>();
            for (int i = 0; i < details.size(); i++) {
                SaleDetail saleDetail = details.get(i);
                MissedItemsReport.MissedItem missedItem = new MissedItemsReport.MissedItem();
                missedItem.setItemId(saleDetail.getItemIdOrEmpty());
                missedItem.setItemName(saleDetail.getItemName());
                missedItem.setItemTypeId(saleDetail.getItemTypeId());
                missedItem.setQuantity(saleDetail.getQuantity());
                missedItem.setMissReason(missReason);
                missedItems.add(missedItem);
            }
            missedItemsReport.setItemsMissed(missedItems);
            String json = App.getInstance().getGson().toJson(missedItemsReport);
            ContentValues contentValues = new ContentValues();
            contentValues.put("tran_id", sale.getTranId());
            contentValues.put("order_no", sale.getOrderNo());
            contentValues.put("tran_no", sale.getTranNo());
            contentValues.put("device_code", sale.getDeviceCode());
            contentValues.put("employee_name", sale.getEmployeeNameOrEmpty());
            contentValues.put("store_uid", sale.getStoreUid());
            contentValues.put("brand_uid", sale.getBrandUid());
            contentValues.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            contentValues.put("log_data", json);
            contentValues.put("sync_status", (Integer) 0);
            // The transaction is opened only after all the values are built, and it wraps the
            // single insert.
            this.writeDb.beginTransaction();
            this.writeDb.insert("dm_print_order_log", null, contentValues);
            this.writeDb.setTransactionSuccessful();
        } catch (Exception ignored) {
        } catch (Throwable th) {
            // Throwables that are not Exceptions close the transaction here and are then rethrown.
            try {
                this.writeDb.endTransaction();
            } catch (Exception ignored) {
            }
            throw th;
        }
        // Runs after success and after a caught Exception alike. An open transaction is rolled
        // back unless setTransactionSuccessful ran, and any error from this call is dropped.
        try {
            this.writeDb.endTransaction();
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses a half-open range: it includes fromTimestamp, excludes toTimestamp and returns the
     * newest rows first. Any failure, including a null cursor, yields the rows read so far, which
     * is often an empty list.
     */
    public final ArrayList<PrintLog> getBetween(long fromTimestamp, long toTimestamp) {
        ArrayList<PrintLog> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.readDb.rawQuery("SELECT * FROM dm_print_order_log WHERE timestamp >= ? AND timestamp < ? ORDER BY timestamp DESC", new String[]{String.valueOf(fromTimestamp), String.valueOf(toTimestamp)});
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Matches on a substring: the id is wrapped in %, so "123" also matches "A1234", and any % or
     * _ inside tranId act as wildcards. Results come oldest first.
     */
    public final ArrayList<PrintLog> getByTranId(String tranId) {
        ArrayList<PrintLog> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.readDb.rawQuery("SELECT * FROM dm_print_order_log WHERE tran_id LIKE ? ORDER BY timestamp ASC", new String[]{"%" + tranId + "%"});
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Uses the same substring match as getByTranId, but with no ORDER BY the rows come in whatever
     * order SQLite returns.
     */
    public final ArrayList<PrintLog> getByTranNo(String tranNo) {
        ArrayList<PrintLog> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.readDb.rawQuery("SELECT * FROM dm_print_order_log WHERE tran_no LIKE ?", new String[]{"%" + tranNo + "%"});
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } catch (Exception ignored) {
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }
}
