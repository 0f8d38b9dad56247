/*
 * Keeps gzip-compressed JSON copies of Sale objects in the SALE_BACKUP table and reads them back,
 * mostly by TRAN_ID. saleToValues serializes a sale with the app's Gson and GzipJsonUtil.
 * cursorToSale reverses that and restores STATE_ACTION, or logs a read error and yields null when
 * a row cannot be parsed. One lazily created instance holds separate read and write handles from
 * DatabaseHelper. deleteOldBackups trims the table in small batches once it passes a row limit.
 * The lookup methods differ in how they treat rows without sale payments and in whether they throw
 * or return null on failure.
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
import com.norrevik.fabi.util.IdGenerator;

import java.util.ArrayList;
import text.TextJoiner;

public class SaleBackupDataSource {
    private static String TAG = "j";
    private static SaleBackupDataSource instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private SaleBackupDataSource(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = helper.openReadableDb();
        this.writeDb = helper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    /**
     * Lazy singleton: only the first call builds the instance, and the context passed later has no
     * effect.
     */
    public static SaleBackupDataSource getInstance(Context context) {
        if (instance == null) instance = new SaleBackupDataSource(context);
        return instance;
    }

    /**
     * Decompresses DATA and parses it as a Sale, then sets the bill state from the STATE_ACTION
     * column, so the column wins over any state inside the JSON. Any failure turns into a logged
     * read error and a null return, so every caller must check for null. Failures include a
     * missing column, bad gzip or JSON, or a null parse result, which throws on
     * setStateActionBill.
     */
    public static Sale cursorToSale(Cursor cursor) {
        try {
            String data = GzipJsonUtil.decompress(cursor.getString(cursor.getColumnIndex("DATA")));
            Sale sale = App.getInstance().getGson().fromJson(data, Sale.class);
            sale.setStateActionBill(cursor.getInt(cursor.getColumnIndex("STATE_ACTION")));
            return sale;
        } catch (Exception ex) {
            AnalyticsLogger.logDbReadError("backup_row_parse_fail", "DmBackUpDataSource.getPosFromCursor", "SALE_BACKUP", ex, null);
            return null;
        }
    }

    /**
     * IdGenerator.nextId is called on every invocation, so saving the same sale twice yields
     * values with different IDs but the same TRAN_ID. The TRAN_ID readers below walk all such
     * rows. TIME_SAVE records the save time in wall-clock milliseconds.
     */
    public static ContentValues saleToValues(Sale sale) {
        ContentValues values = new ContentValues();
        values.put("ID", IdGenerator.nextId());
        values.put("TRAN_ID", sale.getTranId());
        values.put("DATA", GzipJsonUtil.compress(App.getInstance().getGson().toJson(sale)));
        values.put("TRAN_DATE", sale.getTranDate());
        values.put("SHIFT_ID", sale.getShiftId());
        values.put("STATE_ACTION", sale.getStateActionBill());
        values.put("TIME_SAVE", System.currentTimeMillis());
        return values;
    }

    // Once the table holds more than 1200 rows, deletes rows older than 28 days in batches of 50
    public final void deleteOldBackups() {
        // Nothing happens without a write handle. The count cursor is closed in the finally block
        // before any delete runs, and a failed count query ends the method.
        if (this.writeDb != null) {
            Cursor cursor = null;
            long count;
            try {
                cursor = writeDb.rawQuery("SELECT COUNT(*) FROM SALE_BACKUP", null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return;
                }
                count = cursor.getLong(0);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            } finally {
                closeCursor(cursor);
            }
            if (count > 1200) {
                long now = System.currentTimeMillis();
                // The cutoff is now minus the window in milliseconds; e.g. now = 1,700,000,000,000
                // gives 1,697,580,800,000.
                long cutoffTime = now - 2419200000L;
                String cutoffIdStr = null;
                // The bounds accept only 13-digit cutoffs, so the comparison string "ID_" plus the
                // cutoff always has the same length; any other value skips deletion entirely.
                if (cutoffTime >= 1000000000000L && cutoffTime < 10000000000000L) {
                    cutoffIdStr = TextJoiner.concat("ID_", cutoffTime);
                }
                if (cutoffIdStr != null) {
                    String[] cutoffParams = {cutoffIdStr};
                    int deleted = 0;
                    // At most 40 batches of 50 rows run, which removes up to 2000 rows per call,
                    // with a 250 ms pause between batches. The rowid subquery with LIMIT caps each
                    // DELETE at 50 rows, and a failing delete ends the loop.
                    for (int i = 0; i < 40; i++) {
                        try {
                            deleted = writeDb.delete("SALE_BACKUP", "rowid IN (SELECT rowid FROM SALE_BACKUP WHERE ID < ? LIMIT 50)", cutoffParams);
                        } catch (Throwable t) {
                            break;
                        }
                        // A batch of fewer than 50 rows means no older rows were left, so the loop
                        // stops, and the last-iteration test skips the sleep after the final
                        // batch. For example, 120 old rows go as 50, 50 and 20, with two sleeps.
                        if (deleted <= 0 || deleted < 50 || i + 1 >= 40) {
                            break;
                        }
                        try {
                            Thread.sleep(250L);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag for the caller and stops deleting.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                System.currentTimeMillis();
            }
        }
    }

    /**
     * Unlike the other lookups, this one throws. It raises IllegalStateException when the read
     * handle is null or the first matching row fails to parse, and query errors propagate. Only
     * the first matching row is read, and with no match it returns null.
     */
    public final Sale getByTranId(String tranId) {
        Sale sale = null;
        Cursor cursor = null;
        if (this.readDb == null) throw new IllegalStateException("SALE_BACKUP chua mo duoc");
        try {
            cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP WHERE TRAN_ID = ?", new String[]{tranId});
            if (cursor.moveToFirst()) {
                sale = cursorToSale(cursor);
                if (sale == null) throw new IllegalStateException("SALE_BACKUP doc dong loi");
            }
        } finally {
            closeCursor(cursor);
        }
        return sale;
    }

    /**
     * Returns every backup that parses and has at least one sale payment, skipping the rest. It
     * returns null, not an empty list, when the read handle is null or the table is empty, so
     * callers must handle both results.
     */
    public final ArrayList getAll() {
        ArrayList sales = null;
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) return null;
                cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP", null);
                if (cursor != null && cursor.getCount() > 0) {
                    sales = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            Sale sale = cursorToSale(cursor);
                            if (sale != null && !sale.getSalePayments().isEmpty()) {
                                sales.add(sale);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                return sales;
            } catch (Exception ex) {
                ex.printStackTrace();
                return sales;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    public final ArrayList getByDateRange(long startTime, long endTime) {
        ArrayList sales = null;
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) return null;
                // The bounds are spliced into the SQL as decimal numbers and are inclusive; e.g.
                // 100 and 200 give TRAN_DATE >= 100 AND TRAN_DATE <= 200. Rows are filtered as in
                // getAll.
                cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP WHERE TRAN_DATE >= #start AND TRAN_DATE <= #end".replace("#start", "" + startTime).replace("#end", "" + endTime), null);
                if (cursor != null && cursor.getCount() > 0) {
                    sales = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            Sale sale = cursorToSale(cursor);
                            if (sale != null && !sale.getSalePayments().isEmpty()) {
                                sales.add(sale);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                return sales;
            } catch (Exception ex) {
                ex.printStackTrace();
                return sales;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns null as soon as any matching row parses to a sale with an empty payment list.
     * Otherwise it returns the last row's result, which is null if that row failed to parse even
     * when earlier rows parsed.
     */
    public final Sale getPendingByTranId(String tranId) {
        Sale sale = null;
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) return null;
                cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP WHERE TRAN_ID = ?", new String[]{tranId});
                if (cursor.moveToFirst()) {
                    do {
                        sale = cursorToSale(cursor);
                        if (sale != null && sale.getSalePayments().isEmpty()) {
                            // Closed before the early return, and the finally block closes it
                            // again; a second close on a Closeable has no effect.
                            cursor.close();
                            return null;
                        }
                    } while (cursor.moveToNext());
                }
                return sale;
            } catch (Exception ex) {
                ex.printStackTrace();
                return sale;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the last matching row, as getLatestByTranId does, but each parsed sale's extra-data
     * note gets " - Resyn " and the row's SYN_RESPONSE appended. For example, note "A" and
     * response "OK" become "A - Resyn OK". A null note or response is appended as the text "null".
     */
    public final Sale resyncByTranId(String tranId) {
        Sale sale = null;
        Cursor cursor = null;
        try {
            try {
                if (this.readDb == null) return null;
                cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP WHERE TRAN_ID = ?", new String[]{tranId});
                if (cursor.moveToFirst()) {
                    do {
                        sale = cursorToSale(cursor);
                        if (sale != null) {
                            String syncLog = cursor.getString(cursor.getColumnIndex("SYN_RESPONSE"));
                            sale.getExtraData().setNote(sale.getExtraData().getNote() + " - Resyn " + syncLog);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return sale;
            } catch (Exception ex) {
                ex.printStackTrace();
                return sale;
            }
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Maps every row with this TRAN_ID and keeps only the one the query returns last, which is
     * null if that row fails to parse. Returns null when nothing matches or the read handle is
     * null.
     */
    public final Sale getLatestByTranId(String tranId) {
        Cursor cursor = null;
        Sale sale = null;
        try {
            try {
                if (this.readDb == null) return null;
                cursor = this.readDb.rawQuery("SELECT * FROM SALE_BACKUP WHERE TRAN_ID = ?", new String[]{tranId});
                if (cursor.moveToFirst()) {
                    do {
                        sale = cursorToSale(cursor);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return sale;
            } catch (Exception ex) {
                ex.printStackTrace();
                return sale;
            }
        } finally {
            closeCursor(cursor);
        }
    }
}
