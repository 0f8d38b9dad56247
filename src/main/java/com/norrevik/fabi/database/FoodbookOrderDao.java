/*
 * Keeps order details in the DM_ORDER_FOODBOOK table, one row per OrderDetail, with a few key
 * columns plus the whole object as JSON from the app's Gson. A lazily created singleton holds a
 * readable and a writable handle from DatabaseHelper. replaceAll rewrites the table in one
 * transaction and returns a fingerprint of the written JSON. countWaitingConfirm and
 * deleteOlderThanOneDay both compare CREATED_AT with now minus 24 hours, formatted by
 * DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;

public class FoodbookOrderDao {

    private static String TAG = "d0";

    private static FoodbookOrderDao instance;

    private final SQLiteDatabase writeDb;

    private final SQLiteDatabase readDb;

    private FoodbookOrderDao() {
        DatabaseHelper fabiHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = fabiHelper.openReadableDb();
        this.writeDb = fabiHelper.openWritableDb();
    }

    /**
     * Creates the DAO on the first call, which opens both handles then; later calls return the
     * stored instance.
     */
    public static FoodbookOrderDao getInstance() {
        if (FoodbookOrderDao.instance == null) {
            FoodbookOrderDao.instance = new FoodbookOrderDao();
        }
        return instance;
    }

    /** Replaces all stored orders; returns a hash of the stored data, or Long.MIN_VALUE on failure. */
    public final long replaceAll(ArrayList<OrderDetail> foodbookOrderDetails) {
        try {
            this.writeDb.beginTransaction();
            // Seed of the fingerprint; per row it becomes (l*1000003 + DATA hash)*31 + DATA length
            // in wrapping long arithmetic. An empty list returns 17, and one row whose JSON has
            // hash 5 and length 2 gives (17000051+5)*31+2 = 527001738.
            long l = 17;
            try {
                // Clearing first makes the table hold just the passed list; the delete and all
                // inserts commit together or are rolled back together.
                this.writeDb.delete("DM_ORDER_FOODBOOK", null, null);
                for (OrderDetail orderDetail : foodbookOrderDetails) {
                    ContentValues contentValues = toContentValues(orderDetail);
                    String string = contentValues.getAsString("DATA");
                    int dataHash = (string == null) ? 0 : string.hashCode();
                    l = (l*1000003 + dataHash)*31 + ((string == null) ? 0 : string.length());
                    // With CONFLICT_REPLACE a row clashing
                    // on a unique key overwrites the earlier one. Both rows are still counted in
                    // the hash.
                    this.writeDb.insertWithOnConflict("DM_ORDER_FOODBOOK", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                this.writeDb.setTransactionSuccessful();
            }
            catch (Exception e) {
                e.printStackTrace();
                // The finally still runs endTransaction, and because setTransactionSuccessful was
                // not reached, the delete and inserts are rolled back.
                return Long.MIN_VALUE;
            }
            finally {
                this.writeDb.endTransaction();
            }
            // Long.MIN_VALUE signals failure, so a fingerprint that happens to equal it is moved
            // up by one.
            return (l == Long.MIN_VALUE) ? (l + 1) : l;
        }
        catch (Exception e) {
            e.printStackTrace();
            return Long.MIN_VALUE;
        }
    }

    public final int countWaitingConfirm() {
        Cursor cursor;
        int i = 0;
        cursor = null;
        try {
            try {
                SQLiteDatabase sQLiteDatabase = this.readDb;
                if (sQLiteDatabase == null) return 0;
                // The cutoff is bound as a parameter and is 86 400 000 ms (24 hours) before now; 0
                // comes back both when nothing matches and when the query throws.
                cursor = sQLiteDatabase.rawQuery("SELECT COUNT(*) FROM DM_ORDER_FOODBOOK WHERE STATUS = 'WAIT_CONFIRM' AND CREATED_AT > ?", new String[]{DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.format(new Date(System.currentTimeMillis() - 86400000L))});
                if (cursor != null && cursor.moveToFirst()) {
                    i = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public final void deleteOlderThanOneDay() {
        try {
            String[] args = new String[]{DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.format(new Date(System.currentTimeMillis() - 86400000L))};
            this.writeDb.delete("DM_ORDER_FOODBOOK", "CREATED_AT < ?", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FB_CODE, STATUS, ORDER_TYPE and CREATED_AT repeat fields that are also inside the DATA JSON
     * so SQL can filter on them; replaceAll fingerprints the DATA string built here.
     */
    public static ContentValues toContentValues(OrderDetail orderDetail) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("FB_CODE", orderDetail.getFoodbookCode());
        contentValues.put("DATA", App.getInstance().getGson().toJson(orderDetail));
        contentValues.put("STATUS", orderDetail.getStatus());
        contentValues.put("ORDER_TYPE", orderDetail.getOrderType());
        contentValues.put("CREATED_AT", orderDetail.getCreatedAt());
        return contentValues;
    }
}
