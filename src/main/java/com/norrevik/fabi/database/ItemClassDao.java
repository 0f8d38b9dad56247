/*
 * Keeps the DM_ITEM_CLASS table of item classes in SQLite. A single shared instance holds a
 * readable and a writable handle from the shared DatabaseHelper, and every query and write uses
 * them. toContentValues and fromCursor map an ItemClass to and from the same six columns, so rows
 * written by replaceAll read back unchanged through getAll and getById. replaceAll swaps the whole
 * table in one transaction. The readers print any error and return an empty list or null instead
 * of throwing.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.item.ItemClass;

import java.util.ArrayList;

public class ItemClassDao {
    private static String TAG = "w";

    /**
     * Created by the first getInstance call and reused after that, so the two database handles are
     * opened only once.
     */
    private static ItemClassDao instance;
    private final SQLiteDatabase writableDb;
    private final SQLiteDatabase readableDb;

    private ItemClassDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dbHelper.openReadableDb();
        writableDb = dbHelper.openWritableDb();
    }

    /**
     * Accepts null so that finally blocks can call it even when the query threw before a cursor
     * existed.
     */
    public static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            cursor.close();
        }
    }

    public static ItemClassDao getInstance(Context context) {
        if(instance == null) {
            instance = new ItemClassDao(context);
        }

        return instance;
    }

    /**
     * The cursor must already be positioned on a row that has all six columns, as SELECT * rows
     * from this table do. This method does not move or close the cursor.
     */
    public static ItemClass fromCursor(Cursor cursor) {
        ItemClass model = new ItemClass();

        model.setItemClassId( cursor.getString(cursor.getColumnIndex("ITEM_CLASS_ID")));
        model.setItemClassName( cursor.getString(cursor.getColumnIndex("ITEM_CLASS_NAME")));
        model.setActive( cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        model.setBrandId( cursor.getString(cursor.getColumnIndex("BRAND_ID")));
        model.setCompanyId( cursor.getString(cursor.getColumnIndex("COMPANY_ID")));
        model.setId( cursor.getString(cursor.getColumnIndex("ID")));

        return model;
    }

    /**
     * Uses the same column names as fromCursor, so a model that is written and then read back
     * keeps every field. ACTIVE is stored as its int value.
     */
    public static ContentValues toContentValues(ItemClass model) {
        ContentValues values = new ContentValues();

        values.put("ITEM_CLASS_ID", model.getItemClassId());
        values.put("ITEM_CLASS_NAME", model.getItemClassName());
        values.put("ACTIVE", model.getActive());
        values.put("BRAND_ID", model.getBrandId());
        values.put("COMPANY_ID", model.getCompanyId());
        values.put("ID", model.getId());

        return values;
    }

    // replaces the whole table in one transaction; false if the inserts failed
    public boolean replaceAll(ArrayList arrModel){

        // A null list leaves the table untouched and counts as success. An empty list deletes
        // every row, commits, and also returns true.
        if (arrModel == null) {
            return true;
        }

        boolean result = false;

        try {
            writableDb.beginTransaction();

            // A failed delete is logged, the transaction is rolled back and false is returned.
            try{
                String sql = "DELETE FROM DM_ITEM_CLASS";
                writableDb.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                writableDb.endTransaction();
                return false;
            }

            // If an element is not an ItemClass, the cast throws and the catch ends the
            // transaction without marking it successful. The delete above is then rolled back as
            // well, so the old rows stay.
            try {
                for (Object model : arrModel) {
                    ContentValues values = ItemClassDao.toContentValues((ItemClass) model);
                    writableDb.insert("DM_ITEM_CLASS", null, values);
                }
                // Reached only after every element has been inserted. endTransaction in the
                // finally block then commits the delete and the inserts together.
                writableDb.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            } finally {
                writableDb.endTransaction();
            }
        } catch (Exception e){
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public ArrayList getAll() {
        ArrayList arr = new ArrayList();
        Cursor cursor = null;

        try {
            // Returns an empty list, never null, when there is no handle. An empty table or a
            // query error gives the same result.
            if (readableDb == null) {
                return arr;
            }

            cursor = readableDb.rawQuery("SELECT * FROM DM_ITEM_CLASS", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        arr.add(ItemClassDao.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ItemClassDao.closeCursor(cursor);
        }

        return arr;
    }

    public  ItemClass getById(String id) {
        ItemClass model = null;
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return model;
            }

            // Matches on the ID column, not ITEM_CLASS_ID. The loop overwrites model on each row,
            // so with several matches the last row read is returned, and with no match the result
            // is null.
            String sql = "SELECT * FROM DM_ITEM_CLASS WHERE ID = ?";
            cursor = readableDb.rawQuery(sql, new String[] {id});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        model = ItemClassDao.fromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ItemClassDao.closeCursor(cursor);
        }

        return model;
    }
}
