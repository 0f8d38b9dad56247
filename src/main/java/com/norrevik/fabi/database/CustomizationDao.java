/*
 * Persists customization records in the DM_CUSTOMIZATION table, turning each WrappedCustomization
 * into a row with toContentValues and back with cursorToCustomization, with the DATA and
 * LIST_ITEMID columns held as JSON that the model writes and parses. One lazily created instance
 * holds a readable and a writable handle, taken once from DatabaseHelper and shared by every
 * query. Reads catch their exceptions and fall back to an empty list or null. Writes either
 * replace one row by ID, rewrite the whole table in one transaction, or update a row in place.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.customization.WrappedCustomization;

import java.util.ArrayList;

public class CustomizationDao {
    private static CustomizationDao instance;
    private static String TAG = "p";
    private final SQLiteDatabase writeDatabase;
    private final SQLiteDatabase readDatabase;

    private CustomizationDao(Context application) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDatabase = dbHelper.openReadableDb();
        writeDatabase = dbHelper.openWritableDb();
    }


    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Creates the single instance on the first call; later calls return that same instance
     * whatever context they pass.
     */
    public static CustomizationDao getInstance(Context context) {
        if (instance == null) {
            instance = new CustomizationDao(context);
        }
        return instance;

    }

    /**
     * Builds a model from the row the cursor currently points at, finding each column by name, so
     * the cursor must already be on a row and its query must select all nine columns.
     */
    public static WrappedCustomization cursorToCustomization(Cursor cursor) {
        WrappedCustomization customization = new WrappedCustomization();
        customization.setId(cursor.getString(cursor.getColumnIndex("ID")));
        customization.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        customization.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        customization.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        customization.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        customization.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        customization.setDataFromJson(cursor.getString(cursor.getColumnIndex("DATA")));
        customization.setListItemFromJson(cursor.getString(cursor.getColumnIndex("LIST_ITEMID")));
        customization.setApplyWithStore(cursor.getInt(cursor.getColumnIndex("APPLY_WITH_STORE")));
        return customization;
    }

    /**
     * These column names must match the ones read in cursorToCustomization, so renaming a column
     * means changing both; DATA and LIST_ITEMID go back out as JSON strings.
     */
    public static ContentValues toContentValues(WrappedCustomization customization) {
        ContentValues values = new ContentValues();
        values.put("ID", customization.getId());
        values.put("NAME", customization.getName());
        values.put("DESCRIPTIION", customization.getDescription());
        values.put("ACTIVE", customization.getActive());
        values.put("BRAND_UID", customization.getBrandUid());
        values.put("COMPANY_UID", customization.getCompanyUid());
        values.put("DATA", customization.toDataJson());
        values.put("LIST_ITEMID", customization.toListItemJson());
        values.put("APPLY_WITH_STORE", customization.getApplyWithStore());
        return values;
    }

    /**
     * The list is empty when the handle is null or the table has no rows; if reading fails
     * partway, the rows mapped before the failure are still returned.
     */
    public final ArrayList getAll() {
        ArrayList items = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDatabase == null) {
                return items;
            }
            cursor = readDatabase.rawQuery("SELECT * FROM DM_CUSTOMIZATION", null);
            if (cursor != null && cursor.getCount() > 0) {
                items = new ArrayList();

                if (cursor.moveToFirst())
                    do {

                        WrappedCustomization item = cursorToCustomization(cursor);
                        items.add(item);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return items;
    }

    public final WrappedCustomization getById(String id) {
        final String strSelect = "SELECT * FROM DM_CUSTOMIZATION WHERE ID = ?";
        WrappedCustomization data = null;
        Cursor cursor = null;
        try {
            if (readDatabase == null || TextUtils.isEmpty(id)) {
                return data;
            }

            cursor = readDatabase.rawQuery(strSelect, new String[]{id});
            // Each matching row is mapped in turn, so if several rows share the ID, the last one
            // read is returned.
            if (cursor != null && cursor.moveToFirst())
                do {
                    data = cursorToCustomization(cursor);
                } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return data;
    }

    /**
     * Deletes any row with the same ID and then inserts the new values, so the stored row takes
     * every field from customization instead of merging with the old one.
     */
    public final void save(WrappedCustomization customization) {
        try {
            ContentValues values = toContentValues(customization);
            String id = customization.getId();
            try {
                String where = "ID = ?";
                // A failed delete is only logged, so the insert below is still attempted.
                writeDatabase.delete("DM_CUSTOMIZATION", where, new String[]{id});
            } catch (Exception e) {
                e.printStackTrace();
            }
            writeDatabase.insert("DM_CUSTOMIZATION", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null list or when any step throws, and true only after the transaction
     * has been marked successful and ended.
     */
    public final boolean replaceAll(ArrayList<WrappedCustomization> customizationList) {
        if (customizationList == null) return false;
        try {
            writeDatabase.beginTransaction();
            try {
                writeDatabase.execSQL("DELETE FROM DM_CUSTOMIZATION");
            } catch (Exception e) {
                e.printStackTrace();
                // Rethrowing sends control to the outer catch, which returns false; endTransaction
                // in finally then rolls back because setTransactionSuccessful was never reached.
                throw e;
            }

            for (WrappedCustomization customization : customizationList) {
                ContentValues values = toContentValues(customization);
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing,
                // so that row neither stops the loop nor rolls back the others.
                writeDatabase.insert("DM_CUSTOMIZATION", null, values);
            }
            writeDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            writeDatabase.endTransaction();
        }
        return true;
    }

    /**
     * Overwrites the row whose ID matches; if no row has that ID nothing is written, whereas save
     * would insert one.
     */
    public final void update(WrappedCustomization customization) {
        try {
            ContentValues values = toContentValues(customization);
            String where = "ID = ?";
            String idTable = customization.getId();
            writeDatabase.update("DM_CUSTOMIZATION", values, where, new String[]{idTable});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
