/*
 * Reads and writes PrinterPosition records in the DM_POSITION_PRINTER table through one lazily
 * created shared instance, which holds a readable and a writable handle from DatabaseHelper.
 * fromCursor and toContentValues map the same ten columns in both directions; every row write goes
 * through toContentValues and every read goes through fromCursor. Read methods catch exceptions
 * and return whatever they built. Single-row writes log and swallow their errors, while replaceAll
 * swaps the whole table inside one transaction and reports success as a boolean.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.config2.PrinterPosition;

import com.norrevik.fabi.app.App;

import java.util.ArrayList;

public class PositionPrinterDao {
    private static String TAG = "f0";
    private static PositionPrinterDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    /**
     * Both handles are opened once here and kept for the life of the shared instance, and every
     * later query uses them.
     */
    private PositionPrinterDao(Context context) {
        DatabaseHelper fabiDatabaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = fabiDatabaseHelper.openReadableDb();
        this.writeDb = fabiDatabaseHelper.openWritableDb();
    }

    /**
     * This close accepts null, so finally blocks can call it whether or not the query produced a
     * cursor.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PositionPrinterDao getInstance(Context context) {
        if (instance == null) {
            instance = new PositionPrinterDao(context);
        }
        return instance;
    }

    /**
     * Maps only the cursor's current row. Columns are looked up by name, so the column order of
     * SELECT * does not matter. APPLY_WITH_STORE is read as an int, and every other field, ID
     * included, is read as a string.
     */
    public static PrinterPosition fromCursor(Cursor cursor) {
        PrinterPosition printerPosition = new PrinterPosition();
        printerPosition.setPrinterPositionId(cursor.getString(cursor.getColumnIndex("POSITION_ID")));
        printerPosition.setPrinterPositionName(cursor.getString(cursor.getColumnIndex("POSITION_NAME")));
        printerPosition.setListItemTypeId(cursor.getString(cursor.getColumnIndex("LIST_ITEM_TYPE_ID")));
        printerPosition.setListItemId(cursor.getString(cursor.getColumnIndex("LIST_ITEM_ID")));
        printerPosition.setAreaIds(cursor.getString(cursor.getColumnIndex("AREA_IDS")));
        printerPosition.setSources(cursor.getString(cursor.getColumnIndex("SOURCE_IDS")));
        printerPosition.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        printerPosition.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        printerPosition.setId(cursor.getString(cursor.getColumnIndex("ID")));
        printerPosition.setApplyWithStore(cursor.getInt(cursor.getColumnIndex("APPLY_WITH_STORE")));
        return printerPosition;
    }

    /**
     * Reverses fromCursor over the same ten columns. POSITION_ID is included, so update also
     * rewrites the key it matches on.
     */
    public static ContentValues toContentValues(PrinterPosition printerPosition) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("POSITION_ID", printerPosition.getPrinterPositionId());
        contentValues.put("POSITION_NAME", printerPosition.getPrinterPositionName());
        contentValues.put("LIST_ITEM_TYPE_ID", printerPosition.getListItemTypeId());
        contentValues.put("LIST_ITEM_ID", printerPosition.getListItemId());
        contentValues.put("AREA_IDS", printerPosition.getAreaIds());
        contentValues.put("SOURCE_IDS", printerPosition.getSources());
        contentValues.put("BRAND_UID", printerPosition.getBrandUid());
        contentValues.put("COMPANY_UID", printerPosition.getCompanyUid());
        contentValues.put("ID", printerPosition.getId());
        contentValues.put("APPLY_WITH_STORE", Integer.valueOf(printerPosition.getApplyWithStore()));
        return contentValues;
    }

    /**
     * Returns every row, or an empty list when there is no readable handle, the table is empty or
     * the query fails; it never returns null.
     */
    public final ArrayList<PrinterPosition> getAll() {
        ArrayList<PrinterPosition> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.readDb;
            if (db == null) {
                return list;
            }
            cursor = db.rawQuery("SELECT * FROM DM_POSITION_PRINTER", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Follows the same contract as getAll, limited to rows whose APPLY_WITH_STORE equals 2.
     */
    public final ArrayList<PrinterPosition> getAllApplyWithStore() {
        ArrayList<PrinterPosition> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.readDb;
            if (db == null) {
                return list;
            }
            cursor = db.rawQuery("SELECT * FROM DM_POSITION_PRINTER WHERE DM_POSITION_PRINTER.APPLY_WITH_STORE = 2", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Unlike the other readers, this returns null rather than an empty list when there is no
     * readable handle, nothing matches or the query fails. A null array also ends in null, through
     * the exception caught below.
     */
    public final ArrayList<PrinterPosition> getByPositionIds(String[] positionIds) {
        ArrayList<PrinterPosition> list = null;
        Cursor cursor = null;
        try {
            if (this.readDb == null) {
                return null;
            }
            // One bound placeholder per id.
            String placeholders = "";
            // Three ids build "?,?,?," and the trailing comma is cut below, giving IN (?,?,?). An
            // empty array makes that substring call throw, which also yields null.
            for (int i = 0; i < positionIds.length; i++) {
                placeholders = placeholders + "?,";
            }
            cursor = this.readDb.rawQuery("SELECT * FROM DM_POSITION_PRINTER WHERE POSITION_ID IN ("
                    + placeholders.substring(0, placeholders.length() - 1) + ")", positionIds);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return list;
    }

    /**
     * Returns null only when there is no readable handle. Otherwise the result is never null: a
     * missing id or a failed query gives a blank new PrinterPosition. If several rows share the
     * id, the last one read wins.
     */
    public final PrinterPosition getByPositionId(String positionId) {
        PrinterPosition printerPosition = new PrinterPosition();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.readDb;
            if (db == null) {
                return null;
            }
            cursor = db.rawQuery("SELECT * FROM DM_POSITION_PRINTER WHERE POSITION_ID = ?", new String[]{positionId});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    printerPosition = fromCursor(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cursor);
        }
        return printerPosition;
    }

    /**
     * Replaces one row by POSITION_ID with a delete followed by an insert, without a transaction.
     * A failed delete is logged and the insert is still attempted.
     */
    public final void replace2(PrinterPosition printerPosition) {
        try {
            ContentValues contentValues = toContentValues(printerPosition);
            String printerPositionId = printerPosition.getPrinterPositionId();
            try {
                this.writeDb.delete("DM_POSITION_PRINTER", "POSITION_ID = ?", new String[]{printerPositionId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.writeDb.insert("DM_POSITION_PRINTER", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean replaceAll(ArrayList<PrinterPosition> list) {
        // This check runs before beginTransaction, so the finally block's endTransaction never
        // runs for a transaction that was not started.
        if (list == null) {
            return false;
        }
        try {
            this.writeDb.beginTransaction();
            try {
                // A failed delete is logged and rethrown, so no inserts run and the replace is
                // rolled back.
                this.writeDb.execSQL("DELETE FROM DM_POSITION_PRINTER");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // An empty list leaves the table cleared and still returns true.
            for (PrinterPosition printerPosition : list) {
                this.writeDb.insert("DM_POSITION_PRINTER", null, toContentValues(printerPosition));
            }
            this.writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Commits when setTransactionSuccessful was reached; otherwise it rolls back the
            // delete and all the inserts.
            this.writeDb.endTransaction();
        }
    }

    /**
     * Overwrites all ten columns of the rows that match the position id. When no row matches,
     * nothing is inserted and nothing is reported.
     */
    public final void update(PrinterPosition printerPosition) {
        try {
            this.writeDb.update("DM_POSITION_PRINTER", toContentValues(printerPosition), "POSITION_ID = ?",
                    new String[]{printerPosition.getPrinterPositionId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
