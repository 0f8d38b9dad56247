/*
 * Stores bill records in the DM_SO_ORDER table, each row holding an ID, a transaction number, a
 * DATA string and a CREATED time. A single shared instance keeps readable and writable handles
 * from the shared DatabaseHelper. insert, deleteById and deleteExpired each post an
 * ActionDataLocationEvent tagged SO_ORDER_BROAD on the default EventBus after their write, so
 * subscribers learn that the table changed. deleteAll posts no event. Readers return an empty list
 * or null rather than throwing, and write errors are only printed.
 */
package com.norrevik.fabi.database;

import bill.BillRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SoOrderDao {
    private static String TAG = "w0";

    /**
     * Created by the first getInstance call and reused after that, so both handles are opened only
     * once.
     */
    private static SoOrderDao instance;

    private final SQLiteDatabase writableDb;
    private final SQLiteDatabase readableDb;

    private SoOrderDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dbHelper.openReadableDb();
        writableDb = dbHelper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if(cursor != null) {
            cursor.close();
        }
    }

    public static SoOrderDao getInstance(Context context) {
        if(instance == null) {
            instance = new SoOrderDao(context);
        }

        return instance;
    }

    /**
     * Reads only ID, TRAN_NO and DATA; CREATED stays in the table and is not copied into the
     * record. The cursor must already be positioned on a row.
     */
    public static BillRecord fromCursor(Cursor cursor) {
        BillRecord model = new BillRecord();
        model.setId( cursor.getString(cursor.getColumnIndex("ID")));
        model.setTranNo( cursor.getString(cursor.getColumnIndex("TRAN_NO")));
        model.setData( cursor.getString(cursor.getColumnIndex("DATA")));
        return model;
    }

    /**
     * CREATED is stamped with the current wall-clock time in milliseconds when these values are
     * built, not taken from the model. deleteExpired compares against this value.
     */
    public static ContentValues toContentValues(BillRecord model) {
        ContentValues values = new ContentValues();
        values.put("ID", model.getId());
        values.put("TRAN_NO", model.getTranNo());
        values.put("DATA", model.getData());
        values.put("CREATED", System.currentTimeMillis());

        return values;
    }

    public void insert(BillRecord model) {
        try {
            ContentValues values = SoOrderDao.toContentValues(model);
            writableDb.insert("DM_SO_ORDER", null, values);
            // Posted only after the insert call returns without throwing. An exception skips the
            // event and is just printed.
            ActionDataLocationEvent actionDataLocationEvent = new ActionDataLocationEvent("SO_ORDER_BROAD");
            EventBus.getDefault().post(actionDataLocationEvent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteById(String id) {
        try
        {
            // String.valueOf turns a null id into the text "null", so the delete then matches only
            // an ID equal to that text.
            writableDb.delete("DM_SO_ORDER", "ID = ?", new String[] {String.valueOf(id)});
            ActionDataLocationEvent actionDataLocationEvent = new ActionDataLocationEvent("SO_ORDER_BROAD");
            EventBus.getDefault().post(actionDataLocationEvent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try
        {
            // Clears the whole table without posting the SO_ORDER_BROAD event, unlike the other
            // delete methods.
            String sql = "DELETE FROM DM_SO_ORDER";
            writableDb.execSQL(sql);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deleteExpired() {
        try
        {
            // removes orders created more than two hours ago
            String sql = "CREATED < " + (System.currentTimeMillis() - 7200000L);
            // For example, with the clock at 10,000,000 ms the cutoff is 2,800,000. A row stamped
            // 2,799,999 is deleted and a row stamped 2,800,000 is kept.
            writableDb.delete("DM_SO_ORDER", sql, null);
            ActionDataLocationEvent actionDataLocationEvent = new ActionDataLocationEvent("SO_ORDER_BROAD");
            EventBus.getDefault().post(actionDataLocationEvent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public  ArrayList<BillRecord> getAll() {
        // Returns an empty list, never null, when the handle is missing, the table is empty or the
        // query fails. There is no ORDER BY, so records come back in SQLite's row order.
        ArrayList<BillRecord> arr = new ArrayList<>();
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return arr;
            }

            cursor = readableDb.rawQuery("SELECT * FROM DM_SO_ORDER", null);

            if (cursor != null && cursor.getCount() > 0) {
                arr = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        arr.add(SoOrderDao.fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            SoOrderDao.closeCursor(cursor);
        }

        return arr;
    }

    public  BillRecord getById(String id) {
        BillRecord model = null;
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return model;
            }

            // If several rows share the ID, the last one read is returned; if none match, the
            // result is null.
            String sql = "SELECT * FROM DM_SO_ORDER WHERE ID = ?";
            cursor = readableDb.rawQuery(sql, new String[] {id});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        model = fromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            SoOrderDao.closeCursor(cursor);
        }

        return model;
    }

    public  BillRecord getByTranNo(String tran_no) {
        BillRecord model = null;
        Cursor cursor = null;

        try {
            if (readableDb == null) {
                return model;
            }

            // Looks up by TRAN_NO with the same rule: the last matching row wins, and the result
            // is null when nothing matches or the query fails.
            String sql = "SELECT * FROM DM_SO_ORDER WHERE TRAN_NO = ?";
            cursor = readableDb.rawQuery(sql, new String[] {tran_no});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        model = fromCursor(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            SoOrderDao.closeCursor(cursor);
        }

        return model;
    }
}
