/*
 * Maps rows of PM_SHIFT to Shift objects and back, and serves one shared instance holding a
 * readable and a writable handle from DatabaseHelper. An open shift is a row whose STATUS is the
 * text 'opening'; the four read methods all filter on it and differ in returning a yes/no, a list,
 * the first row or a row for one employee name. replaceAll rebuilds the table inside a transaction
 * and update rewrites one row by SHIFT_ID, both building rows through toContentValues. Exceptions
 * are logged and turned into false, null, an empty list or no change.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;

import app.report2.Shift;

import java.util.ArrayList;

public class ShiftDao {

    private static String TAG = "u0";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * handles.
     */
    private static ShiftDao instance = null;

    private ShiftDao(Context context) {
        DatabaseHelper dbOpenHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDatabase = dbOpenHelper.openReadableDb();
        writableDatabase = dbOpenHelper.openWritableDb();
    }

    public static ShiftDao getInstance(Context context) {
        if (instance == null) {
            instance = new ShiftDao(context);
        }
        return instance;
    }

    private final SQLiteDatabase readableDatabase;

    private final SQLiteDatabase writableDatabase;

    /**
     * Reads the current row without moving the cursor. Every column but EXTRA_DATA must be present
     * under these names; EXTRA_DATA is optional and, when present, is handed to
     * Shift.parseExtraData rather than stored through a plain setter. SHIFT_ID goes to setShiftId
     * and is the key update matches on, while SHIFT_UID goes to setId.
     */
    public static Shift fromCursor(Cursor cursor) {
        Shift shift = new Shift();
        shift.setShiftId(cursor.getString(cursor.getColumnIndex("SHIFT_ID")));
        shift.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_ID")));
        shift.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_ID")));
        shift.setId(cursor.getString(cursor.getColumnIndex("SHIFT_UID")));
        shift.setShiftName(cursor.getString(cursor.getColumnIndex("SHIFT_NAME")));
        shift.setUserUid(cursor.getString(cursor.getColumnIndex("USER_UID")));
        shift.setUserName(cursor.getString(cursor.getColumnIndex("EMPLOYEE_NAME")));
        shift.setStartDate(cursor.getLong(cursor.getColumnIndex("DATE_START")));
        shift.setHourStart(cursor.getInt(cursor.getColumnIndex("HOUR_START")));
        shift.setMinuteStart(cursor.getInt(cursor.getColumnIndex("MINUTE_START")));
        shift.setEndDate(cursor.getLong(cursor.getColumnIndex("DATE_END")));
        shift.setHourEnd(cursor.getInt(cursor.getColumnIndex("HOUR_END")));
        shift.setMinuteEnd(cursor.getInt(cursor.getColumnIndex("MINUTE_END")));
        shift.setBalance(cursor.getDouble(cursor.getColumnIndex("BALANCE")));
        shift.setAmount(cursor.getDouble(cursor.getColumnIndex("AMOUNT")));
        shift.setNumberOrder(cursor.getLong(cursor.getColumnIndex("NUMBER_ORDER")));
        shift.setDeviceCode(cursor.getString(cursor.getColumnIndex("DEVICE_POS_ID")));
        shift.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        int indexEXTRADATA = cursor.getColumnIndex("EXTRA_DATA");
        if (indexEXTRADATA != -1) {
            shift.parseExtraData(cursor.getString(indexEXTRADATA));
        }
        return shift;
    }

    /**
     * SHIFT_UID is written from getId(), and fromCursor reads that column back through setId.
     */
    public static ContentValues toContentValues(Shift shift) {
        final ContentValues values = new ContentValues();
        values.put("SHIFT_ID", shift.getShiftId());
        values.put("STORE_ID", shift.getStoreUid());
        values.put("BRAND_ID", shift.getBrandUid());
        values.put("SHIFT_UID", shift.getId());
        values.put("USER_UID", shift.getUserUid());
        values.put("EMPLOYEE_NAME", shift.getUserName());
        values.put("DATE_START", shift.getStartDate());
        values.put("HOUR_START", shift.getHourStart());
        values.put("MINUTE_START", shift.getMinuteStart());
        values.put("DATE_END", shift.getEndDate());
        values.put("HOUR_END", shift.getHourEnd());
        values.put("MINUTE_END", shift.getMinuteEnd());
        values.put("BALANCE", shift.getBalance());
        values.put("AMOUNT", shift.getAmount());
        values.put("NUMBER_ORDER", shift.getNumberOrder());
        values.put("DEVICE_POS_ID", shift.getDeviceCode());
        values.put("SHIFT_NAME", shift.getShiftName());
        values.put("STATUS", shift.getStatus());
        // Written from getExtraDataJson and read back by fromCursor through parseExtraData.
        values.put("EXTRA_DATA", shift.getExtraDataJson());
        return values;
    }

    /**
     * Only the row count matters, so just SHIFT_ID is selected; any row with STATUS 'opening'
     * gives true. A null readable handle or a failed query gives false.
     */
    public final boolean hasOpenShift() {
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return false;
            String sql = "SELECT SHIFT_ID FROM PM_SHIFT WHERE STATUS = 'opening'";

            cursor = readableDatabase.rawQuery(sql, null);
            int count = cursor.getCount();
            if (count > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);

        }
        return false;
    }

    /**
     * Returns every open shift in the order SQLite yields them, since there is no ORDER BY; the
     * list is empty when there are none or the query fails.
     */
    public final ArrayList getOpenShifts() {
        ArrayList result = new ArrayList<Shift>();
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return result;

            String sql = "SELECT * FROM PM_SHIFT WHERE STATUS = 'opening'";


            cursor = readableDatabase.rawQuery(sql, null);


            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<Shift>();
                if (cursor.moveToFirst()) {
                    while (true) {
                        result.add(ShiftDao.fromCursor(cursor));
                        if (!cursor.moveToNext()) break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Matches the argument against the EMPLOYEE_NAME column. String.valueOf turns a null argument
     * into the text "null", so the query then looks for that literal name. With several matching
     * rows the loop overwrites result each time and the last row read is returned; null means no
     * match or an error.
     */
    public final Shift getOpenShiftByEmployee(String employeeUid) {
        Shift result = null;
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return result;

            String sql = "SELECT * FROM PM_SHIFT WHERE EMPLOYEE_NAME = ? AND STATUS = 'opening'";

            cursor = readableDatabase.rawQuery(sql, new String[]{String.valueOf(employeeUid)});

            if (cursor != null && cursor.moveToFirst()) {
                while (true) {
                    result = ShiftDao.fromCursor(cursor);
                    if (!cursor.moveToNext()) break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns only the first open shift, or null when none exists; without an ORDER BY, SQLite
     * decides which row comes first when several have STATUS 'opening'.
     */
    public final Shift getOpenShift() {
        Cursor cursor = null;
        Shift result = null;
        try {
            if (readableDatabase == null) return null;
            String sql = "SELECT * FROM PM_SHIFT WHERE STATUS = 'opening' ";

            cursor = readableDatabase.rawQuery(sql, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    result = ShiftDao.fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * An empty list returns at once and keeps the existing rows. A null list throws
     * NullPointerException here, outside the try. If the DELETE fails, it is logged, the
     * transaction is rolled back and nothing is inserted. Any insert exception skips
     * setTransactionSuccessful, so endTransaction rolls back the delete as well.
     */
    public final void replaceAll(ArrayList<Shift> shifts) {
        if (shifts.isEmpty()) return;
        try {

            writableDatabase.beginTransaction();

            try {
                writableDatabase.execSQL("DELETE FROM PM_SHIFT");
            } catch (Exception e) {
                e.printStackTrace();
                writableDatabase.endTransaction();
                return;
            }

            try {
                for (Shift shift : shifts) {
                    ContentValues values = toContentValues(shift);
                    writableDatabase.insert("PM_SHIFT", null, values);
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overwrites the row whose SHIFT_ID equals the shift's id with every column from
     * toContentValues, SHIFT_ID itself included with the same value. If no row matches, nothing is
     * inserted and the row count is discarded.
     */
    public final void update(Shift section) {
        try {
            ContentValues values = toContentValues(section);

            String where = "SHIFT_ID = ?";

            writableDatabase.update("PM_SHIFT", values, where, new String[]{section.getShiftId()});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-safe close used in the finally blocks, so a cursor is released even when the query or
     * mapping throws.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
