/*
 * Records which transactions have been printed in TRANID_PRINTER and answers whether a given
 * transaction was printed already. A PrinterIdCache carries each row with its fields reused:
 * printer id holds TRAN_ID, printer code holds DEVICE_ID and printer name holds TRAN_NO, and
 * fromCursor and toContentValues keep that mapping symmetric. Every write stamps DATE_PRINT, and
 * deleteExpired drops rows older than 24 hours. The single lazily created instance shares read and
 * write handles opened in its constructor; multi-row writes run in one transaction so they commit
 * or roll back together.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.PrinterIdCache;

import java.util.ArrayList;

public class PrintRecordDao {

    private static String tag = "v";
    private static PrintRecordDao instance;

    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    public static PrintRecordDao getInstance(Context context) {
        if (instance == null) instance = new PrintRecordDao(context);
        return instance;
    }

    private PrintRecordDao(Context context) {
        DatabaseHelper dmDatabaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dmDatabaseHelper.openReadableDb();
        writableDb = dmDatabaseHelper.openWritableDb();
    }

    public static PrinterIdCache fromCursor(Cursor cursor) {
        PrinterIdCache item = new PrinterIdCache();

        String id = cursor.getString(cursor.getColumnIndex("TRAN_ID"));
        item.setPrinterId(id);

        String deviceId = cursor.getString(cursor.getColumnIndex("DEVICE_ID"));
        item.setPrinterCode(deviceId);

        String tranNo = cursor.getString(cursor.getColumnIndex("TRAN_NO"));
        item.setPrinterName(tranNo);

        return item;
    }

    public static ContentValues toContentValues(String storeId, String tranId, String tranNo) {
        ContentValues result = new ContentValues();
        // The first argument fills DEVICE_ID; callers pass the record's printer code here.
        result.put("DEVICE_ID", storeId);
        result.put("TRAN_ID", tranId);
        result.put("TRAN_NO", tranNo);
        result.put("DATE_PRINT", System.currentTimeMillis());

        return result;
    }

    public boolean insertOrReplace(PrinterIdCache printId) {
        try {
            ContentValues values = toContentValues(printId.getPrinterCode(), printId.getPrinterId(), printId.getPrinterName());
            // An existing row that conflicts is left in place rather than replaced; false means no
            // row was inserted, for that reason or because of an error.
            long result = writableDb.insertWithOnConflict("TRANID_PRINTER", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            return result != -1;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    public void deleteExpired() {
        try {
            // 24 hours in milliseconds: 1000*60*60*24 = 86,400,000.
            long expiredTime = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
            String where = "DATE_PRINT < " + expiredTime;
            writableDb.delete("TRANID_PRINTER", where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ArrayList<PrinterIdCache> findRecent() {
        Cursor cursor = null;
        ArrayList<PrinterIdCache> postList = new ArrayList<>();
        try {
            if (readableDb == null) return postList;

            // With no ORDER BY, the at most 50 rows come back in whatever order SQLite scans them,
            // not necessarily the newest.
            String query = "SELECT * FROM TRANID_PRINTER LIMIT 50";
            cursor = readableDb.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                postList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        postList.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return postList;
    }

    public PrinterIdCache findByTranId(String tranId) {
        Cursor cursor = null;
        PrinterIdCache result = null;
        try {
            if (readableDb == null) return null;

            String sql = "SELECT * FROM TRANID_PRINTER WHERE TRAN_ID = ?";
            cursor = readableDb.rawQuery(sql, new String[]{tranId});
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching row is read, even if several share the id.
                if (cursor.moveToFirst()) {
                    result = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    public boolean replaceRecord(PrinterIdCache record) {
        try {
            // Delete and insert share one transaction: if the insert throws, endTransaction runs
            // without setTransactionSuccessful and the deleted row comes back.
            writableDb.beginTransaction();
            writableDb.delete("TRANID_PRINTER", "TRAN_ID = ?", new String[]{String.valueOf(record.getPrinterId())});
            ContentValues values = toContentValues(record.getPrinterCode(), record.getPrinterId(), record.getPrinterName());
            writableDb.insertOrThrow("TRANID_PRINTER", null, values);
            writableDb.setTransactionSuccessful();
            // The finally block still runs endTransaction before this value reaches the caller,
            // and that call is what commits the change.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            writableDb.endTransaction();
        }
    }

    public boolean insertAll(ArrayList<PrinterIdCache> records) {
        // Null or empty input counts as success without opening a transaction.
        if (records == null || records.isEmpty()) return true;
        try {
            writableDb.beginTransaction();
            for (PrinterIdCache item : records) {
                ContentValues values = toContentValues(item.getPrinterCode(), item.getPrinterId(), item.getPrinterName());
                // One failed insert throws and skips setTransactionSuccessful, so none of the rows
                // in this batch are kept.
                writableDb.insertOrThrow("TRANID_PRINTER", null, values);
            }
            writableDb.setTransactionSuccessful();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            writableDb.endTransaction();
        }
    }

    //Kiem tra tranID da in tai stores chua
    //Return: -1 ==> Khong xac dinh duoc tran in chua
    //         0 ==> chua in
    //         1 ==> da in
    public int checkPrinted(String tranId) {
        Cursor cursor = null;
        try {
            if (readableDb == null) return -1;

            String sql = "SELECT * FROM TRANID_PRINTER WHERE TRAN_ID = ?";
            cursor = readableDb.rawQuery(sql, new String[]{tranId});
            // Only the existence of a matching row matters, not its contents; finally closes the
            // cursor even on this early return.
            if (cursor != null && cursor.moveToFirst()) {
                return 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }
}
