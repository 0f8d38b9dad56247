/*
 * Keeps a short-lived event log in dm_item_service_log and reads it back as ClockSyncRecord
 * objects. Rows record quantity changes tied to a receipt and sale line, as well as clock events
 * that have no receipt. insertLog stamps each row with both wall-clock and elapsed-realtime
 * readings. Three queries filter rows by receipt id, by creation-time range or by clock event
 * name, and each maps rows through fromCursor. The receipt query and deleteOldLogs share one
 * seven-day window measured back from the current wall-clock time. Every method swallows its
 * exceptions, so a failed write vanishes and a failed read yields an empty or partial list.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class ItemServiceLogDao {

    private static final String LOG_TAG = "y";
    /**
     * Age limit for rows, in days; both findByTranId and deleteOldLogs derive their cutoff from
     * it.
     */
    private static final int RETENTION_DAYS = 7;
    private static ItemServiceLogDao instance;

    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private ItemServiceLogDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = helper.openReadableDb();
        this.writeDb = helper.openWritableDb();
    }

    public static ItemServiceLogDao getInstance(Context context) {
        if (instance == null) {
            instance = new ItemServiceLogDao(context);
        }
        return instance;
    }

    /**
     * A null receipt id, detail or details text is stored as an empty string (price as 0.0), so a
     * null receipt id lands in the same '' bucket that findClockEvents reads.
     */
    public final void insertLog(String eventName, String tag, String orderReceiptId,
                                SaleDetail2 detail, double beforeValue, double afterValue,
                                long wallClockBefore, long wallClockAfter, String details) {
        try {
            ContentValues values = new ContentValues();
            values.put("tran_id", orderReceiptId != null ? orderReceiptId : "");
            values.put("id_sale_detail", detail != null ? detail.getIdSaleDetailOrEmpty() : "");
            values.put("item_id", detail != null ? detail.getItemIdOrEmpty() : "");
            values.put("item_name", detail != null ? detail.getItemName() : "");
            values.put("event", eventName);
            values.put("source", tag);
            values.put("qty_before", beforeValue);
            values.put("qty_after", afterValue);
            values.put("price", detail != null ? detail.getPrice() : 0.0);
            values.put("mark_before", wallClockBefore);
            values.put("mark_after", wallClockAfter);

            // One wall-clock reading fills both wall_clock and created_at, so the time-range
            // queries and the cleanup filter on insert time.
            long currentTime = System.currentTimeMillis();
            values.put("wall_clock", currentTime);

            // elapsedRealtime counts from boot and does not move when the wall clock is changed;
            // it is stored beside wall_clock so the two can be compared across rows.
            long elapsedMs = SystemClock.elapsedRealtime();
            values.put("elapsed_clock", elapsedMs);

            String deviceId = "";
            // A failure reading the device code leaves it empty instead of aborting the insert.
            try {
                deviceId = App.getInstance().getPosConfig().getDeviceCode();
            } catch (Exception ignored) {
            }
            values.put("device_code", deviceId);
            values.put("extra", details != null ? details : "");
            values.put("created_at", currentTime);
            // insertOrThrow raises on failure, but the outer catch discards the exception, so a
            // failed log write is silent.
            writeDb.insertOrThrow("dm_item_service_log", null, values);
        } catch (Exception ignored) {
        }
    }

    public final ArrayList<ClockSyncRecord> findByTranId(String orderReceiptId) {
        ArrayList<ClockSyncRecord> results = new ArrayList<>();
        // An empty id returns at once, so this query never pulls in the receipt-less clock rows
        // stored with ''.
        if (orderReceiptId.isEmpty()) {
            return results;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM dm_item_service_log"
                    + " WHERE tran_id = ?"
                    + " AND created_at >= ?"
                    + " ORDER BY created_at ASC, id ASC"
                    + " LIMIT 2000";
            // Cutoff is now minus 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, computed in long. Only
            // rows created since then are returned, oldest first with id breaking ties, capped at
            // 2000.
            long cutoffTime = System.currentTimeMillis() - (long) RETENTION_DAYS * 24 * 60 * 60 * 1000L;
            cursor = readDb.rawQuery(sql, new String[]{orderReceiptId, String.valueOf(cutoffTime)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return results;
    }

    /**
     * The range is half-open (start inclusive, end exclusive) and covers rows with or without a
     * receipt. Newest rows come first, so only the 1000 newest in range are kept.
     */
    public final ArrayList<ClockSyncRecord> findByCreatedAtRange(long startMs, long endMs) {
        ArrayList<ClockSyncRecord> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM dm_item_service_log"
                    + " WHERE created_at >= ? AND created_at < ?"
                    + " ORDER BY created_at DESC, id DESC"
                    + " LIMIT 1000";
            cursor = readDb.rawQuery(sql, new String[]{String.valueOf(startMs), String.valueOf(endMs)});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return results;
    }

    public final ArrayList<ClockSyncRecord> findClockEvents(long startMs, long endMs) {
        ArrayList<ClockSyncRecord> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Selects receipt-less rows (tran_id '') whose event is one of three names, with both
            // time bounds inclusive, oldest first, at most 200.
            String sql = "SELECT * FROM dm_item_service_log"
                    + " WHERE tran_id = ''"
                    + " AND event IN (?, ?, ?)"
                    + " AND created_at >= ?"
                    + " AND created_at <= ?"
                    + " ORDER BY created_at ASC, id ASC"
                    + " LIMIT 200";
            // The three event names fill the IN placeholders in order, followed by the start and
            // end bounds.
            cursor = readDb.rawQuery(sql, new String[]{
                    "CLOCK_JUMP", "CLOCK_DIVERGE", "REBOOT_GAP",
                    String.valueOf(startMs), String.valueOf(endMs)
            });
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return results;
    }

    // Removes log rows older than the retention window.
    public final void deleteOldLogs() {
        try {
            // Same cutoff as findByTranId, so this removes exactly the rows that query already
            // skips. Older rows that the range and clock-event queries could still return are
            // removed as well.
            long thresholdTime = System.currentTimeMillis() - (long) RETENTION_DAYS * 24 * 60 * 60 * 1000L;
            String[] whereArgs = {String.valueOf(thresholdTime)};
            writeDb.delete("dm_item_service_log", "created_at < ?", whereArgs);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each column goes to a setter with a different name, e.g. qty_before to setDrift, qty_after
     * to setOffset, price to setJitter and extra to setDeviceName. insertLog and this mapping must
     * change together when a column is added or renamed.
     */
    public static ClockSyncRecord fromCursor(Cursor cursor) {
        ClockSyncRecord record = new ClockSyncRecord();
        record.setSequence(cursor.getLong(cursor.getColumnIndex("id")));
        record.setBatchId(cursor.getString(cursor.getColumnIndex("tran_id")));
        record.setOwnerId(cursor.getString(cursor.getColumnIndex("id_sale_detail")));
        record.setStoreId(cursor.getString(cursor.getColumnIndex("item_id")));
        record.setBranchId(cursor.getString(cursor.getColumnIndex("item_name")));
        record.setAnomalyCode(cursor.getString(cursor.getColumnIndex("event")));
        record.setSource(cursor.getString(cursor.getColumnIndex("source")));
        record.setDrift(cursor.getDouble(cursor.getColumnIndex("qty_before")));
        record.setOffset(cursor.getDouble(cursor.getColumnIndex("qty_after")));
        record.setJitter(cursor.getDouble(cursor.getColumnIndex("price")));
        record.setStartTime(cursor.getLong(cursor.getColumnIndex("mark_before")));
        record.setEndTime(cursor.getLong(cursor.getColumnIndex("mark_after")));
        record.setLastSyncTime(cursor.getLong(cursor.getColumnIndex("wall_clock")));
        record.setPreviousSyncTime(cursor.getLong(cursor.getColumnIndex("elapsed_clock")));
        record.setDeviceId(cursor.getString(cursor.getColumnIndex("device_code")));
        record.setDeviceName(cursor.getString(cursor.getColumnIndex("extra")));
        record.setServerTime(cursor.getLong(cursor.getColumnIndex("created_at")));
        return record;
    }
}
