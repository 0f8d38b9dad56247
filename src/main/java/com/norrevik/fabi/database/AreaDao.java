/*
 * Maps Floor objects to and from rows of the DM_AREA table and runs the reads and writes on that
 * table. One shared instance holds a readable and a writable database handle, both opened from
 * DatabaseHelper when it is built. readArea and toContentValues are the column mapping that every
 * query and write here goes through. Read methods log any exception and return what they had
 * collected by then, and write methods log failures instead of throwing them.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.Floor;

public class AreaDao {
    private static String logTag = "h";

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static AreaDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    /**
     * Both handles are opened once here and reused by every method; no method in this class closes
     * them.
     */
    private AreaDao(Context paramContext) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    public static void closeCursor(Cursor paramCursor) {
        if (paramCursor != null)
            paramCursor.close();
    }

    /**
     * The first call builds the instance; every later call returns that same object whatever
     * context it is given.
     */
    public static AreaDao getInstance(Context context) {
        if (instance == null) {
            instance = new AreaDao(context);
        }
        return instance;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must have moved the cursor
     * onto a row first.
     */
    public static Floor readArea(Cursor paramCursor) {
        Floor floor = new Floor();
        floor.setAreaId(paramCursor.getString(paramCursor.getColumnIndex("AREA_ID")));
        floor.setAreaName(paramCursor.getString(paramCursor.getColumnIndex("AREA_NAME")));
        floor.setDescription(paramCursor.getString(paramCursor.getColumnIndex("DESCRIPTIION")));
        floor.setActive(paramCursor.getInt(paramCursor.getColumnIndex("ACTIVE")));
        floor.setBrandUid(paramCursor.getString(paramCursor.getColumnIndex("BRAND_UID")));
        floor.setStoreUid(paramCursor.getString(paramCursor.getColumnIndex("STORE_UID")));
        floor.setCompanyUid(paramCursor.getString(paramCursor.getColumnIndex("COMPANY_UID")));

        floor.setId(paramCursor.getString(paramCursor.getColumnIndex("ID")));
        floor.setSort(paramCursor.getInt(paramCursor.getColumnIndex("SORT")));
        // getColumnIndex returns -1 when the result set has no EXTRA_AREA column; in that case the
        // extra data is left unset instead of failing.
        int index = paramCursor.getColumnIndex("EXTRA_AREA");
        if (index != -1) {
            floor.setExtraDataJson(paramCursor.getString(index));
        }
        return floor;
    }

    /**
     * Puts all ten columns, including EXTRA_AREA, which readArea treats as optional; an insert or
     * update with these values therefore needs a table that has that column.
     */
    public static ContentValues toContentValues(Floor area) {
        ContentValues values = new ContentValues();
        values.put("AREA_ID", area.getAreaId());
        values.put("AREA_NAME", area.getAreaName());
        values.put("DESCRIPTIION", area.getDescription());
        values.put("ACTIVE", area.getActive());
        values.put("BRAND_UID", area.getBrandUid());
        values.put("STORE_UID", area.getStoreUid());
        values.put("COMPANY_UID", area.getCompanyUid());
        values.put("ID", area.getId());
        values.put("SORT", area.getSort());
        values.put("EXTRA_AREA", area.getExtraDataJson());
        return values;
    }

    /**
     * Returns every area ordered by SORT ascending. The result is never null: it is an empty list
     * when readDb is null, the table is empty or the query fails, and it holds the rows read so
     * far if mapping fails partway.
     */
    public final java.util.ArrayList<Floor> loadAreas() {
        Cursor cursor = null;
        java.util.ArrayList<Floor> list = new java.util.ArrayList<>();
        try {
            try {
                if (readDb != null) {
                    cursor = readDb.rawQuery("SELECT * FROM DM_AREA ORDER BY DM_AREA.SORT ASC ", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        list = new java.util.ArrayList<>();
                        if (cursor.moveToFirst()) {

                            do {
                                Floor area = readArea(cursor);
                                list.add(area);
                            } while (cursor.moveToNext());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // Runs on both the normal and the exception path; closeCursor ignores null, which
            // covers the case where the query never ran.
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Same flow as loadAreas, but it keeps only rows with ACTIVE = 1 and returns a raw list of
     * Floor.
     */
    public final java.util.ArrayList loadActiveAreas() {
        Cursor cursor = null;
        java.util.ArrayList list = new java.util.ArrayList();
        try {
            try {
                if (readDb != null) {
                    cursor = readDb.rawQuery("SELECT * FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC ", null);
                    if (cursor != null && cursor.getCount() > 0) {
                        list = new java.util.ArrayList();
                        if (cursor.moveToFirst()) {

                            do {
                                Floor area = readArea(cursor);
                                list.add(area);
                            } while (cursor.moveToNext());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Returns null only when readDb is null. If no row matches or the query fails, it returns the
     * fresh empty Floor. If several rows share the AREA_ID, the loop keeps the last one.
     */
    public final Floor findAreaById(String areaId) {
        Cursor cursor = null;
        Floor floor = new Floor();
        try {
            if (readDb == null) {
                return null;
            }
            cursor = readDb.rawQuery("SELECT * FROM DM_AREA WHERE AREA_ID = ?", new String[]{areaId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        floor = readArea(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return floor;
    }

    /**
     * Works as an upsert keyed by AREA_ID: existing rows with that id are deleted, then the new
     * row is inserted. The delete has its own catch, so the insert still runs if the delete
     * throws.
     */
    public final void saveArea(Floor area) {
        try {
            ContentValues values = toContentValues(area);
            String areaId = area.getAreaId();
            try {
                writeDb.delete("DM_AREA", "AREA_ID = ?", new String[]{areaId});
            } catch (Exception e) {
                e.printStackTrace();
            }

            writeDb.insert("DM_AREA", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list returns false and leaves the table untouched. An empty list clears the table and
     * returns true. The method returns true only after the transaction is marked successful; any
     * caught exception falls through to false.
     */
    public final boolean replaceAllAreas(java.util.ArrayList areas) {
        boolean success = false;
        if (areas == null) return false;
        try {
            writeDb.beginTransaction();

            try {
                writeDb.execSQL("DELETE FROM DM_AREA");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            // A failed cast or insert exception skips setTransactionSuccessful, so endTransaction
            // rolls back and the old rows stay. A failed DELETE is logged and rethrown, with the
            // same result.
            for (Object area : areas) {
                ContentValues values = toContentValues((Floor) area);
                writeDb.insert("DM_AREA", null, values);
            }
            writeDb.setTransactionSuccessful();
            // The finally block still runs before this return, so endTransaction commits the
            // marked transaction.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
        return success;
    }

    /**
     * Overwrites all mapped columns of the rows whose AREA_ID matches; if no row matches, nothing
     * changes and nothing is inserted.
     */
    public final void updateArea(Floor t) {
        try {
            ContentValues contentValues = toContentValues(t);
            writeDb.update("DM_AREA", contentValues, "AREA_ID = ?", new String[]{t.getAreaId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
