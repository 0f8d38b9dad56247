/*
 * Stores reservation codes with their expiry times in DM_RESERVATION_CODE and hands them out one
 * at a time. insertAll clears expired rows and adds a batch in one transaction. countRecords
 * counts rows from the next-day query, and popFirst reads the active rows and deletes the code it
 * returns. All calls share one lazily created instance that holds a readable and a writable handle
 * from DatabaseHelper.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.constants.ReservationCodeTable;

import reservation.DmRevisionItem;

import java.util.ArrayList;
import java.util.Iterator;

public class ReservationCodeDao {
    private static String TAG = "m0";
    private static ReservationCodeDao instance;
    private final SQLiteDatabase readableDatabase;
    private final SQLiteDatabase writableDatabase;

    /**
     * The first call creates the instance and later calls return it; the Context argument has no
     * effect because the constructor takes its helper from App.getInstance().
     */
    public static ReservationCodeDao getInstance(Context context) {
        if (instance == null) {
            instance = new ReservationCodeDao(context);
        }
        return instance;
    }

    private ReservationCodeDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readableDatabase = databaseHelper.openReadableDb();
        this.writableDatabase = databaseHelper.openWritableDb();
    }

    /**
     * Reads the current row by column name, so the cursor must already sit on a row that has both
     * RESERVATION_CODE and EXPIRED_DATE.
     */
    public static DmRevisionItem cursorToRecord(Cursor cursor) {
        DmRevisionItem dmRevisionItem = new DmRevisionItem();
        dmRevisionItem.setCode(cursor.getString(cursor.getColumnIndex("RESERVATION_CODE")));
        dmRevisionItem.setExpiredDate(cursor.getLong(cursor.getColumnIndex("EXPIRED_DATE")));
        return dmRevisionItem;
    }

    public static ContentValues toContentValues(DmRevisionItem dmRevisionItem) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("RESERVATION_CODE", dmRevisionItem.getCode());
        contentValues.put("EXPIRED_DATE", Long.valueOf(dmRevisionItem.getExpiredDate()));
        return contentValues;
    }

    /**
     * Deletes expired rows first and then inserts each item, all in one transaction. A failing
     * expiry delete is caught on its own so the inserts still run. An exception while inserting
     * skips setTransactionSuccessful, and endTransaction then rolls back the whole batch. insert
     * returns -1 instead of throwing for a row it cannot store, so such a row does not cancel the
     * others.
     */
    public void insertAll(ArrayList<DmRevisionItem> revisions) {
        try {
            this.writableDatabase.beginTransaction();
            try {
                writableDatabase.execSQL(ReservationCodeTable.deleteExpiredQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Iterator it = revisions.iterator();
            while (it.hasNext()) {
                DmRevisionItem next = (DmRevisionItem) it.next();
                this.writableDatabase.insert("DM_RESERVATION_CODE", null, toContentValues(next));
            }
            this.writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writableDatabase.endTransaction();
        }
    }

    /**
     * Returns the row count of the next-day active query, or 0 when there is no readable handle,
     * no cursor, no rows or any exception.
     */
    public int countRecords() {
        Cursor cursor = null;
        try {
            if (this.readableDatabase == null) {
                return 0;
            }
            cursor = this.readableDatabase.rawQuery(ReservationCodeTable.selectActiveNextDayQuery, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return 0;
            }
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    // Takes the last matching row and removes its code from the table.
    public DmRevisionItem popFirst() {
        DmRevisionItem dmRevisionItem = null;
        Cursor cursor = null;
        try {
            if (this.readableDatabase == null) {
                return null;
            }
            cursor = this.readableDatabase.rawQuery(ReservationCodeTable.selectActiveQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    dmRevisionItem = cursorToRecord(cursor);
                } while (cursor.moveToNext());
            }
            // With no rows the item is still null here, so getCode throws and the catch prints it.
            // Nothing is deleted and null is returned.
            deleteByCode(dmRevisionItem.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return dmRevisionItem;
    }

    public void deleteByCode(String code) {
        try {
            this.writableDatabase.delete("DM_RESERVATION_CODE", "RESERVATION_CODE = ?", new String[]{code});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a non-null cursor and ignores null, so a cursor that was never opened can be passed
     * in.
     */
    public static void closeCursor(Cursor cursor) {
        if (!(cursor == null || cursor == null)) {
            cursor.close();
        }
    }
}
