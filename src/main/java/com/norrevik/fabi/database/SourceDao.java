/*
 * Keeps order sources in the DM_SOURCE table through a single shared instance that holds readable
 * and writable handles from the shared DatabaseHelper. toContentValues and fromCursor map an
 * AgData to the same eleven columns, and every read and write goes through them. Reads come in
 * several forms: every row sorted by name, or active rows sorted by SORT with different id
 * exclusions applied in SQL, through isExcludedSource, or both. Writes either replace the whole
 * table in one transaction or touch one source keyed by SOURCE_ID. Errors are printed rather than
 * thrown.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;

import java.util.ArrayList;

import channel.AgData;

public class SourceDao {
    private static String TAG = "x0";

    /**
     * Created by the first getInstance call and reused after that, so both handles are opened only
     * once.
     */
    private static SourceDao instance;
    private final SQLiteDatabase writableDb;
    private final SQLiteDatabase readableDb;

    private SourceDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dbHelper.openReadableDb();
        writableDb = dbHelper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            cursor.close();
        }
    }

    public static SourceDao getInstance(Context context) {
        if(instance == null) {
            instance = new SourceDao(context);
        }

        return instance;
    }

    /**
     * Reads the same eleven columns that toContentValues writes, so a source that is stored and
     * read back keeps every field. The cursor must already be positioned on a row.
     */
    public static AgData fromCursor(Cursor cursor) {
        AgData model = new AgData();

        model.setSourceId( cursor.getString(cursor.getColumnIndex("SOURCE_ID")));
        model.setActive( cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        model.setDescription( cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
        model.setSourceName( cursor.getString(cursor.getColumnIndex("SOURCE_NAME")));
        model.setBrandUid( cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        model.setCompanyUid( cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        model.setId( cursor.getString(cursor.getColumnIndex("ID")));
        model.setIsFb( cursor.getInt(cursor.getColumnIndex("IS_FB")));
        model.setSort( cursor.getInt(cursor.getColumnIndex("SORT")));
        model.setPartnertConfig( cursor.getInt(cursor.getColumnIndex("PARTNERT_CONFIG")));
        model.setExtraData( cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));

        return model;
    }

    /**
     * getById, upsert and update key on SOURCE_ID; ID is stored only as a plain column.
     */
    public static ContentValues toContentValues(AgData model) {
        ContentValues values = new ContentValues();

        values.put("SOURCE_ID", model.getSourceId());
        values.put("ACTIVE", model.getActive());
        values.put("SOURCE_NAME", model.getSourceName());
        values.put("DESCRIPTION", model.getDescription());
        values.put("BRAND_UID", model.getBrandUid());
        values.put("COMPANY_UID", model.getCompanyUid());
        values.put("ID", model.getId());
        values.put("IS_FB", model.getIsFb());
        values.put("SORT", model.getSort());
        values.put("PARTNERT_CONFIG", model.getPartnertConfig());
        values.put("EXTRA_DATA", model.getExtraData());

        return values;
    }

    // replaces the whole table in one transaction; false if the inserts failed
    public boolean replaceAll(ArrayList arrModel){

        // A null list leaves the table untouched and returns true. An empty list deletes every
        // row, commits, and also returns true.
        if (arrModel == null) {
            return true;
        }

        boolean result = false;

        try {
            writableDb.beginTransaction();

            // A failed delete is logged, the transaction is rolled back and false is returned.
            try{
                String sql = "DELETE FROM DM_SOURCE";
                writableDb.execSQL(sql);
            } catch (Exception e) {
                e.printStackTrace();
                writableDb.endTransaction();
                return false;
            }

            // If an element is not an AgData, the cast throws and the catch ends the transaction
            // without marking it successful. The delete is then rolled back too, so the previous
            // sources remain.
            try {
                for (Object model : arrModel) {
                    ContentValues values = SourceDao.toContentValues((AgData) model);
                    writableDb.insert("DM_SOURCE", null, values);
                }
                // Reached only after every element has been inserted. endTransaction in the
                // finally block then commits the delete and the inserts as one unit.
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

    /**
     * The only reader that returns rows whatever their ACTIVE value, ordered by SOURCE_NAME
     * ascending. It returns an empty list on a missing handle, an empty table or an error.
     */
    public ArrayList getAll() {
        ArrayList arr = new ArrayList();
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return arr;
            }

            cursor = readableDb.rawQuery("SELECT * FROM DM_SOURCE ORDER BY SOURCE_NAME ASC", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        arr.add(SourceDao.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SourceDao.closeCursor(cursor);
        }

        return arr;
    }

    /**
     * Returns active rows ordered by SORT, minus the ids matched by isExcludedSource. Source
     * 10000172 is kept here, unlike in getVisibleSources and getSelectableSources.
     */
    public ArrayList getActiveSources() {
        ArrayList arr = new ArrayList();
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return arr;
            }

            cursor = readableDb.rawQuery("SELECT * FROM DM_SOURCE WHERE ACTIVE =1 " +
                    "    ORDER BY SORT ASC", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        AgData sourceModel = SourceDao.fromCursor(cursor);
                        // Filtering happens in Java after each row is mapped, so the SORT order of
                        // the remaining rows is kept.
                        if(!isExcludedSource(sourceModel)){
                            arr.add(sourceModel);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SourceDao.closeCursor(cursor);
        }

        return arr;
    }

    // sources left out of the filtered lists
    public static boolean isExcludedSource(AgData model){
        // Compares the source id as text with String.equals, so a null id is not excluded. For
        // example, a model with id 10000045 gives true, while one with 10000172 gives false
        // because that id is filtered only in the SQL of other queries.
        if("10000176".equals(model.getSourceId())
                || "10000045".equals(model.getSourceId())
                || "10000049".equals(model.getSourceId())
                || "10000134".equals(model.getSourceId())
                || "10000245".equals(model.getSourceId())
                || "10000162".equals(model.getSourceId())) {
            return true;
        }
        return false;
    }

    /**
     * Applies both filters: the SQL drops inactive rows and SOURCE_ID 10000172, then
     * isExcludedSource drops its six ids. The result is therefore a subset of both
     * getActiveSources and getSelectableSources.
     */
    public ArrayList getVisibleSources() {
        ArrayList arr = new ArrayList();
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return arr;
            }

            cursor = readableDb.rawQuery("SELECT * FROM DM_SOURCE WHERE ACTIVE =1 AND  SOURCE_ID != 10000172 ORDER BY SORT ASC", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        AgData sourceModel  = SourceDao.fromCursor(cursor);
                        if(!isExcludedSource(sourceModel )){
                            arr.add(sourceModel );
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SourceDao.closeCursor(cursor);
        }

        return arr;
    }

    public ArrayList getSelectableSources() {
        ArrayList arr = new ArrayList();
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return arr;
            }

            // Same query as getVisibleSources but without the isExcludedSource check, so the six
            // ids listed there stay in the result.
            cursor = readableDb.rawQuery("SELECT * FROM DM_SOURCE WHERE ACTIVE =1 AND  SOURCE_ID != 10000172 ORDER BY SORT ASC", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        arr.add(SourceDao.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SourceDao.closeCursor(cursor);
        }

        return arr;
    }

    public  AgData getById(String id) {
        AgData model = null;
        Cursor cursor = null;

        try {
            // A null or empty id returns null without running a query.
            if (TextUtils.isEmpty(id) || readableDb == null) {
                return model;
            }

            // Matches on SOURCE_ID, not ID. If several rows match, the last one read is returned.
            String sql = "SELECT * FROM DM_SOURCE WHERE SOURCE_ID = ?";
            cursor = readableDb.rawQuery(sql, new String[] {id});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        model = SourceDao.fromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            SourceDao.closeCursor(cursor);
        }

        return model;
    }

    /**
     * Replaces one source by deleting every row with its SOURCE_ID and then inserting the new
     * values, with no transaction around the two steps.
     */
    public void upsert(AgData agData) {
        try {
            ContentValues contentValues = toContentValues(agData);
            String sourceId = agData.getSourceId();

            try
            {
                // A failed delete is only printed, and the insert below still runs.
                writableDb.delete("DM_SOURCE", "SOURCE_ID = ?", new String[] {sourceId});
            } catch (Exception e){
                e.printStackTrace();
            }

            // If this insert throws after the delete succeeded, the outer catch prints it and the
            // source stays removed until written again.
            writableDb.insert("DM_SOURCE", null, contentValues);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every column, ID included, on each row whose SOURCE_ID matches. When no row
     * matches, nothing changes and no row is added, unlike upsert.
     */
    public void update(AgData source) {
        try {
            ContentValues values = SourceDao.toContentValues(source);

            writableDb.update(
                    "DM_SOURCE",
                    values,
                    "SOURCE_ID = ?",
                    new String[] {source.getSourceId()}
            );

        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
