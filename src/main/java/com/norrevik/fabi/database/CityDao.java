/*
 * Replaces the whole city table with a given list of cities inside one transaction. A lazily
 * created shared instance holds read and write handles taken from the database helper.
 * replaceCities turns each entity into column values through cityToValues before inserting it.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.other.CityEntity;

import java.util.ArrayList;

public class CityDao {

    private static String TAG = "l";
    private static CityDao instance = null;

    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;

    /**
     * Both handles come from the helper bound to the application instance, so the passed context
     * is not used to open them.
     */
    private CityDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = helper.openReadableDb();
        this.writeDb = helper.openWritableDb();
    }

    /**
     * Singleton Pattern
     */
    public static CityDao getInstance(Context context) {
        // The first call builds the instance, and every later call returns that same object with
        // its open handles.
        if (instance == null) {
            instance = new CityDao(context);
        }
        return instance;
    }

    /**
     * The keys here must match the DM_CITY column names, because insert writes exactly these keys
     * as columns.
     */
    public static ContentValues cityToValues(CityEntity entity) {
        ContentValues values = new ContentValues();
        values.put("ID", entity.getId());
        values.put("CITY_ID", entity.getCityId());
        values.put("CITY_NAME", entity.getCityName());
        values.put("DESCRIPTIION", entity.getDescription());
        values.put("ACTIVE", Integer.valueOf(entity.getActive()));
        return values;
    }

    /**
     * REPLACE ALL CITY
     */
    public final boolean replaceCities(ArrayList<CityEntity> stions) {
        // A null list returns false without touching the table. An empty list deletes every city,
        // inserts nothing and returns true.
        if(stions == null) {
            return false;
        }

        try {
            writeDb.beginTransaction();

            // A failed delete is logged and rethrown, so no inserts run and the replace is rolled
            // back.
            try {
                writeDb.execSQL("DELETE FROM DM_CITY");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            for(CityEntity stion: stions) {
                ContentValues values = CityDao.cityToValues(stion);
                // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so one bad
                // row does not roll back the replace.
                writeDb.insert("DM_CITY", null, values);
            }

            // Without this mark, endTransaction in the finally block rolls back both the delete
            // and the inserts.
            writeDb.setTransactionSuccessful();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }

        return false;
    }
}
