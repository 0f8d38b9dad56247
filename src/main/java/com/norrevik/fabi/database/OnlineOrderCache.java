/*
 * Stores online orders as rows of DM_ORDER_ONLINE keyed by FOODBOOK_CODE, through one lazily
 * created instance that keeps a readable and a writable DatabaseHelper handle. cursorToOrder and
 * orderToValues convert between FoodbookOrder and a row, and the DATA column holds JSON whose
 * meaning depends on the order type. Queries filter on type, status and the delay timestamp, which
 * is compared with the current time in milliseconds. saveOrder replaces any row with the same
 * code, and deleteExpiredPrinted prunes old printed rows. Exceptions are printed and turned into
 * null, zero or no effect.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;

import java.util.ArrayList;

public class OnlineOrderCache {
    private static String TAG = "c0";
    private final SQLiteDatabase readDatabase;
    private final SQLiteDatabase writeDatabase;
    private static OnlineOrderCache instance = null;

    private OnlineOrderCache(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDatabase = databaseHelper.openReadableDb();
        this.writeDatabase = databaseHelper.openWritableDb();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * The first call builds the instance from App.getInstance(), and every later call returns that
     * same object.
     */
    public static OnlineOrderCache getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineOrderCache(context);
        }
        return instance;
    }


    /**
     * The cursor must already sit on a row. DATA goes to dataJson for SHOPEE_TYPE and DEFER_DELI
     * orders and to dmSaleJson for any other type, so ORDER_TYPE decides how the JSON is read
     * back.
     */
    public static FoodbookOrder cursorToOrder(Cursor cursor) {
        FoodbookOrder order = new FoodbookOrder();


        order.setFoodbookCode(cursor.getString(cursor.getColumnIndex("FOODBOOK_CODE")));
        order.setOrderType(cursor.getString(cursor.getColumnIndex("ORDER_TYPE")));

        if ("SHOPEE_TYPE".equals(order.getOrderType())
                || "DEFER_DELI".equals(order.getOrderType())) {
            order.setDataJson(cursor.getString(cursor.getColumnIndex("DATA")));//shopee
        } else {
            order.setDmSaleJson(cursor.getString(cursor.getColumnIndex("DATA")));
        }
        order.setDateCreated(cursor.getLong(cursor.getColumnIndex("DATE_CREATE")));
        order.setDateDelay(cursor.getLong(cursor.getColumnIndex("DATE_DELAY_TIME")));
        order.setStatusProcess(cursor.getString(cursor.getColumnIndex("STATUS")));


        return order;
    }

    /**
     * Chooses the JSON for DATA by whether getDmSale() is non-null, not by order type;
     * cursorToOrder uses the type on the way back, so the two rules need to agree for a given
     * order.
     */
    public static ContentValues orderToValues(FoodbookOrder order) {
        ContentValues values = new ContentValues();
        values.put("FOODBOOK_CODE", order.getFoodbookCode());
        values.put("DATE_CREATE", Long.valueOf(order.getDateCreated()));
        values.put("DATE_DELAY_TIME", Long.valueOf(order.getDateDelay()));
        if (order.getDmSale() != null) {
            values.put("DATA", order.getDmSaleJson());
        } else {
            values.put("DATA", order.getDataJson());
        }
        values.put("STATUS", order.getStatusProcess());
        values.put("ORDER_TYPE", order.getOrderType());


        return values;
    }

    /**
     * The cutoff is concatenated into the where clause as a number. For example, if now is
     * 200,000,000 ms, rows with STATUS PRINT_BILL and DATE_CREATE below 113,600,000 are deleted.
     */
    public final void deleteExpiredPrinted() {
        try {
            // printed orders older than one day
            long dateCreated = System.currentTimeMillis() - 86400000L;
            String whereClause = "DATE_CREATE < " + dateCreated + " AND STATUS = 'PRINT_BILL' ";
            this.writeDatabase.delete("DM_ORDER_ONLINE", whereClause, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row with the code, whatever its ORDER_TYPE, including deferred ones.
     */
    public final void deleteByCode(String code) {
        try {

            String whereClause = "FOODBOOK_CODE = ?";

            this.writeDatabase.delete("DM_ORDER_ONLINE", whereClause, new String[]{code});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns non-DONE orders of the type sorted by ascending DATE_DELAY_TIME. A missing database,
     * no rows or an exception gives null rather than an empty list.
     */
    public final ArrayList getOrdersByType(String typeOrder) {
        ArrayList list = null;
        Cursor cursor = null;

        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE ORDER_TYPE = ? AND STATUS != 'DONE' order by DATE_DELAY_TIME asc";
            cursor = this.readDatabase.rawQuery(query, new String[]{typeOrder});

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        FoodbookOrder order = cursorToOrder(cursor);
                        list.add(order);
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
     * The #now placeholder becomes the current epoch milliseconds, so only WAIT orders whose delay
     * has passed are returned; deferred deliveries are excluded. The result is null when nothing
     * is found.
     */
    public final ArrayList getWaitingOrders() {
        ArrayList list = null;
        Cursor cursor = null;

        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE STATUS = 'WAIT' AND DATE_DELAY_TIME <= #now AND ORDER_TYPE != 'DEFER_DELI'";
            query = query.replace("#now", System.currentTimeMillis() + "");
            cursor = this.readDatabase.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        FoodbookOrder order = cursorToOrder(cursor);
                        list.add(order);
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
     * Runs the same query as getOrdersByType and reads only the row count; the ORDER BY does not
     * affect the count. Failure yields 0.
     */
    public final int countOrdersByType(String typeOrderName) {
        int count = 0;
        Cursor cursor = null;

        try {
            if (this.readDatabase == null) {
                return 0;
            }

            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE ORDER_TYPE = ? AND STATUS != 'DONE' order by DATE_DELAY_TIME asc";
            cursor = this.readDatabase.rawQuery(query, new String[]{typeOrderName});

            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            closeCursor(cursor);
        }
        return count;
    }

    /**
     * Matches only DEFER_DELI rows with the code; when several match, the last one wins, and with
     * none the result is null.
     */
    public final FoodbookOrder findDeferredByCode(String code) {
        FoodbookOrder order = null;

        Cursor cursor = null;
        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE FOODBOOK_CODE = ?  AND ORDER_TYPE = 'DEFER_DELI'";

            cursor = this.readDatabase.rawQuery(query, new String[]{code});
            if (cursor.moveToFirst()) {
                do {
                    FoodbookOrder o = cursorToOrder(cursor);
                    order = o;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return order;
    }

    /**
     * Unlike getWaitingOrders, this has no STATUS filter: every deferred order whose delay time
     * has passed is returned, or null if there is none.
     */
    public final ArrayList getDeferredDue() {
        ArrayList list = null;
        Cursor cursor = null;

        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE ORDER_TYPE = 'DEFER_DELI' AND DATE_DELAY_TIME <= #now";
            query = query.replace("#now", System.currentTimeMillis() + "");
            cursor = this.readDatabase.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList();

                if (cursor.moveToFirst()) {
                    do {
                        FoodbookOrder order = cursorToOrder(cursor);
                        list.add(order);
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
     * This is the counterpart of findDeferredByCode and covers every type except DEFER_DELI.
     */
    public final FoodbookOrder findByCode(String code) {
        FoodbookOrder order = null;

        Cursor cursor = null;
        try {
            if (this.readDatabase == null) {
                return null;
            }
            String query = "SELECT * FROM DM_ORDER_ONLINE WHERE FOODBOOK_CODE = ?   AND ORDER_TYPE != 'DEFER_DELI'";

            cursor = this.readDatabase.rawQuery(query, new String[]{code});
            if (cursor.moveToFirst()) {
                do {
                    FoodbookOrder o = cursorToOrder(cursor);
                    order = o;
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return order;
    }

    /**
     * The delete by code comes before the insert, so each write through here leaves at most one
     * row per FOODBOOK_CODE. The two steps are separate statements.
     */
    public final void saveOrder(FoodbookOrder model) {
        try {
            ContentValues values = orderToValues(model);

            String foodbookCode = model.getFoodbookCode();
            this.deleteByCode(foodbookCode);
            this.writeDatabase.insert("DM_ORDER_ONLINE", null, values);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the code or an exception
     * occurs. ORDER_TYPE and DATA are overwritten too.
     */
    public final long updateOrder(FoodbookOrder model) {
        try {
            ContentValues values = orderToValues(model);

            String foodbookCode = model.getFoodbookCode();
            String whereClause = "FOODBOOK_CODE = ?";
            return this.writeDatabase.update("DM_ORDER_ONLINE", values, whereClause, new String[]{foodbookCode});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
