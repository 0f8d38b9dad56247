/*
 * Keeps the DM_UNIT table of UnitInfo records behind a lazily created DAO that takes one readable
 * and one writable handle from DatabaseHelper. readUnit and toContentValues map the same seven
 * columns in both directions. The lookup methods read either the whole table or one row by UNIT_ID
 * or by ID, and replaceAll rebuilds the table from a list. Read errors are printed and turned into
 * an empty list or null.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.UnitInfo;

import java.util.ArrayList;

public class UnitDao {
    private static String TAG = "a1";
    private static UnitDao instance = null;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private UnitDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = dbHelper.openReadableDb();
        this.writeDb = dbHelper.openWritableDb();
    }

    /**
     * Builds the DAO on the first call and returns that same object on every later call.
     */
    public static UnitDao getInstance(Context context) {
        if (instance == null) {
            instance = new UnitDao(context);
        }
        return instance;
    }
    /**
     * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
     * ACTIVE is read as an int, so it must be stored as an integer column.
     */
    public static UnitInfo readUnit(Cursor cursor) {
        UnitInfo info = new UnitInfo();
        info.setId(cursor.getString(cursor.getColumnIndex("ID")));
        info.setUnitId(cursor.getString(cursor.getColumnIndex("UNIT_ID")));
        info.setUnitName(cursor.getString(cursor.getColumnIndex("UNIT_NAME")));
        info.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        info.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        info.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        info.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        return info;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Writes the same seven columns that readUnit reads, so a unit saved by replaceAll reads back
     * with the same fields.
     */
    public static ContentValues toContentValues(UnitInfo info) {
        ContentValues values = new ContentValues();
        values.put("ID", info.getId());
        values.put("UNIT_ID", info.getUnitId());
        values.put("UNIT_NAME", info.getUnitName());
        values.put("DESCRIPTIION", info.getDescription());
        values.put("ACTIVE", info.getActive());
        values.put("BRAND_UID", info.getBrandUid());
        values.put("COMPANY_UID", info.getCompanyUid());
        return values;
    }

    /**
     * Returns an empty list, never null, when the table is empty, the handle is missing or the
     * query fails.
     */
    public final ArrayList<UnitInfo> getAllUnits() {
        ArrayList<UnitInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return list;
            cursor = readDb.rawQuery("SELECT * FROM DM_UNIT", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readUnit(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Returns null when no row has this UNIT_ID, the handle is missing or the query fails. If
     * several rows match, the last one the cursor yields wins. A null key fails when it is bound
     * and ends as null.
     */
    public final UnitInfo getUnitByUnitId(String _key) {
        UnitInfo getOne = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;
            String query = "SELECT * FROM DM_UNIT WHERE UNIT_ID = ?";
            cursor = readDb.rawQuery(query, new String[]{_key});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    getOne = readUnit(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return getOne;
    }
    /**
     * Same as getUnitByUnitId but matches the ID column, with the same null results and the same
     * last-row-wins rule.
     */
    public final UnitInfo getUnitById(String id) {
        UnitInfo getOne = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;

            String query = "SELECT * FROM DM_UNIT WHERE ID = ?";
            cursor = readDb.rawQuery(query, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    getOne = readUnit(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return getOne;
    }

    /**
     * Replaces the whole table inside one transaction. A null list returns false and changes
     * nothing. An empty list clears the table and returns true. A failed DELETE is printed and
     * rethrown, so nothing changes and false is returned. SQLiteDatabase.insert reports a
     * conflict by returning -1 rather than throwing, so such rows are skipped without a rollback.
     */
    public final boolean replaceAll(ArrayList<UnitInfo> list) {
        if (list == null) return false;
        try {
            writeDb.beginTransaction();
            try {
                writeDb.execSQL("DELETE FROM DM_UNIT");
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing reaches the outer catch, which skips setTransactionSuccessful, so
                // endTransaction rolls back and the old rows stay in place.
                throw e;
            }
            for (UnitInfo info : list) {
                ContentValues values = toContentValues(info);
                writeDb.insert("DM_UNIT", null, values);
            }
            // Only this call marks the transaction for commit, and the commit itself happens in
            // endTransaction in the finally block, after the true result has been prepared.
            writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            writeDb.endTransaction();
        }
    }
}
