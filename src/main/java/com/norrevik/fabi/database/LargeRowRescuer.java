/*
 * Shrinks oversized text values in four fixed table/column pairs. rescueAll lists each row whose
 * value is at least CHUNK_CHARS characters long and reads the value back piecewise through
 * readColumnChunked. It then gzip-compresses the value with GzipJsonUtil and writes the compressed
 * form over the original only when decompressing it gives back the exact string. Each row runs in
 * its own transaction, and scan, verify and row failures are reported through AnalyticsLogger. The
 * result is true only when the database opened, every table scanned, and no row threw or failed
 * verification.
 */
package com.norrevik.fabi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.GzipJsonUtil;

import java.util.ArrayList;

/**
 * Nén (gzip) các dòng dữ liệu quá lớn trong một số bảng SQLite.
 */
public class LargeRowRescuer {
    private static final String TAG = "DbLargeRowRescue";
    private static final String RESCUE_MARKER = "gzip_rescue_large_row_v1";
    private static final String ATTEMPTS_KEY = "gzip_rescue_large_row_attempts";
    private static final int MAX_ATTEMPTS = 5;
    private static final int CHUNK_CHARS = 500_000;
    private static final long timeoutMillis = 10_000L;

    /**
     * Each entry is {table, column}, and both strings are pasted into SQL as they stand, so every
     * entry must be a valid identifier.
     */
    private static final String[][] TARGET_COLUMNS = {
            {"SYN_DATA_LOG", "DATA"},
            {"SALE_BACKUP", "DATA"},
            {"SALE_BY_SHIFT2", "DATA"},
            {"SALE_PENDING", "DATA"},
    };

    private LargeRowRescuer() {
    }

    /**
     * Rebuilds one value from repeated substr queries of CHUNK_CHARS characters each, starting at
     * SQL's 1-based position 1. It stops at a missing row, a null or empty piece, or a piece
     * shorter than a full chunk. A 1,200,000-character value is read as 500,000, 500,000 and
     * 200,000 characters; at exactly 1,000,000 characters the third query returns an empty piece.
     * Returns null when nothing was read.
     */
    public static String readColumnChunked(SQLiteDatabase db, String table, String column,
                                           long rowid, long totalLen) {
        // totalLen only sizes the buffer, and the cap keeps the long-to-int cast from overflowing.
        StringBuilder sb = new StringBuilder((int) Math.min(totalLen, Integer.MAX_VALUE - 8));
        long pos = 1;
        while (true) {
            Cursor c = null;
            try {
                c = db.rawQuery("SELECT substr(" + column + ", " + pos + ", " + CHUNK_CHARS
                        + ") FROM " + table + " WHERE rowid = " + rowid, null);
                if (c == null || !c.moveToFirst()) break;
                String chunk = c.getString(0);
                if (chunk == null || chunk.length() == 0) break;
                sb.append(chunk);
                // Advances by code points rather than Java chars, because SQLite's substr counts
                // characters, not UTF-16 units.
                int cps = chunk.codePointCount(0, chunk.length());
                if (cps < CHUNK_CHARS) break;
                pos += cps;
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    public static boolean rescueAll() {
        SQLiteDatabase db = DatabaseHelper.getInstance(App.getInstance()).openWritableDb();
        if (db == null) return false;
        System.currentTimeMillis();
        boolean failed = false;
        for (String[] target : TARGET_COLUMNS) {
            String table = target[0];
            String column = target[1];
            ArrayList<long[]> rowids = new ArrayList<>();
            boolean ok = false;
            boolean scanFailed = false;
            Cursor c = null;
            try {
                // Chỉ quét những dòng thực sự khổng lồ
                c = db.rawQuery("SELECT rowid, length(" + column + ") FROM " + table
                        + " WHERE length(" + column + ") >= " + CHUNK_CHARS, null);
                if (c != null && c.moveToFirst()) {
                    do {
                        rowids.add(new long[]{c.getLong(0), c.getLong(1)});
                    } while (c.moveToNext());
                }
            } catch (Throwable t) {
                scanFailed = true;
                t.getMessage();
                AnalyticsLogger.logDbReadError("rescue_scan_fail", "DbLargeRowRescue.rescueTable", table, t, null);
            } finally {
                if (c != null) c.close();
            }
            if (!scanFailed) {
                int compressedNow = 0;
                boolean allOk = true;
                for (long[] row : rowids) {
                    long rowid = row[0];
                    long totalLen = row[1];
                    try {
                        // Each row gets its own transaction, so an exception rolls back only this
                        // row and the loop moves on to the next one.
                        db.beginTransaction();
                        try {
                            String json = readColumnChunked(db, table, column, rowid, totalLen);
                            // Values that already start with the GZJ1: prefix are left unchanged
                            // and do not count as failures.
                            if (json != null && !json.startsWith("GZJ1:")) {
                                String compressed = GzipJsonUtil.compress(json);
                                // Writes only when compression changed the text and the round trip
                                // matches exactly. An unchanged result is skipped silently, while
                                // a round-trip mismatch keeps the raw value and marks the table as
                                // failed.
                                if (compressed != null && !compressed.equals(json)
                                        && json.equals(GzipJsonUtil.decompress(compressed))) {
                                    db.execSQL("UPDATE " + table + " SET " + column
                                            + " = ? WHERE rowid = ?", new Object[]{compressed, rowid});
                                    compressedNow++;
                                } else if (compressed != null && !compressed.equals(json)) {
                                    // Verify fail → giữ raw
                                    AnalyticsLogger.logDbReadError("rescue_verify_fail",
                                            "DbLargeRowRescue.rescueTable", table, null, "rowid=" + rowid);
                                    allOk = false;
                                }
                            }
                            // The transaction is marked successful even when nothing was written,
                            // so ending it never rolls back.
                            db.setTransactionSuccessful();
                        } finally {
                            db.endTransaction();
                        }
                    } catch (Throwable t) {
                        t.getMessage();
                        AnalyticsLogger.logDbReadError("rescue_row_fail", "DbLargeRowRescue.rescueTable", table, t, "rowid=" + rowid);
                        allOk = false;
                    }
                }
                ok = allOk;
            }
            // One failed table makes the final result false, but the tables after it are still
            // processed.
            if (!ok) failed = true;
        }
        System.currentTimeMillis();
        return !failed;
    }
}
