/*
 * Stores delivery records in the DM_SHIP_DELIVERY table and reads them back as DeliveryResponse
 * objects, looked up by TRANID or listed in bulk. toContentValues and fromCursor are the only
 * mapping between the model and the columns: the sale and the ship info are kept as Gson JSON
 * text, and CREATED_AT is stamped with the clock on every full write. Writes go through the
 * writable handle and reads through the readable one, both opened once in the private constructor
 * and shared by every caller of the lazily created single instance. Each method catches its own
 * exceptions, so failures surface only as a returned message, an empty list or null.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.delivery.DeliveryResponse;
import com.norrevik.fabi.model.foodbook.AhamoveOrderInfo;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class DeliveryDao {

    private static String tag = "v0";
    private static DeliveryDao instance;

    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    public static DeliveryDao getInstance(Context context) {
        if (instance == null) instance = new DeliveryDao(context);
        return instance;
    }

    private DeliveryDao(Context context) {
        // The passed context is not used; the helper comes from App.getInstance().
        DatabaseHelper dmDatabaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dmDatabaseHelper.openReadableDb();
        writableDb = dmDatabaseHelper.openWritableDb();
    }

    public static DeliveryResponse fromCursor(Cursor cursor) {
        DeliveryResponse itemCache = new DeliveryResponse();

        // SALE_ON_BOARD holds the whole sale as Gson JSON, as written by toContentValues.
        String strData = cursor.getString(cursor.getColumnIndex("SALE_ON_BOARD"));
        itemCache.setData(App.getInstance().getGson().fromJson(strData, Sale.class));

        String strTranId = cursor.getString(cursor.getColumnIndex("TRANID"));
        itemCache.setTranId(strTranId);

        String strAhaShip = cursor.getString(cursor.getColumnIndex("AHAMOVE_DATA"));
        // An empty or missing AHAMOVE_DATA leaves ahaShip null; the text null, which Gson writes
        // for a null ship, also parses back to null, so findConfirmedPending treats both as no
        // ship yet.
        if (!TextUtils.isEmpty(strAhaShip))
            itemCache.setAhaShip(App.getInstance().getGson().fromJson(strAhaShip, AhamoveOrderInfo.class));

        itemCache.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));

        itemCache.setMessageError(cursor.getString(cursor.getColumnIndex("MESSAGE")));

        itemCache.setCreateAt(cursor.getLong(cursor.getColumnIndex("CREATED_AT")));

        return itemCache;
    }

    public static ContentValues toContentValues(DeliveryResponse item) {
        ContentValues result = new ContentValues();
        result.put("TRANID", item.getTranId());
        result.put("SALE_ON_BOARD", App.getInstance().getGson().toJson(item.getData()));
        result.put("AHAMOVE_DATA", App.getInstance().getGson().toJson(item.getAhaShip()));
        // The timestamp is taken now, not from the item, so updateDelivery also moves CREATED_AT
        // forward and restarts the 72-hour window used by deleteExpired.
        result.put("CREATED_AT", System.currentTimeMillis());
        result.put("MESSAGE", item.getMessageError());
        result.put("STATUS", item.getStatus());

        return result;
    }

    public void deleteExpired() {
        try {
            // 72 hours in milliseconds: 1000*60*60*72 = 259,200,000, which fits in int arithmetic
            // before being widened to long.
            long expiredTime = System.currentTimeMillis() - (1000 * 60 * 60 * 72);
            String where = "CREATED_AT < " + expiredTime;
            writableDb.delete("DM_SHIP_DELIVERY", where, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String insertDelivery(DeliveryResponse delivery) {
        try {
            // A sale with no transaction number gets one copied from the stored sale loaded by its
            // id; if none is found, the row is written without it.
            if (TextUtils.isEmpty(delivery.getData().getTranNo())) {
                Sale s = AutoCheckPaymentBusiness.loadSaleById(delivery.getData().getTranId());
                if (s != null) {
                    delivery.getData().setTranNo(s.getTranNo());
                }
            }
            ContentValues values = toContentValues(delivery);
            // insertOrThrow raises on failure instead of returning -1, so the catch below turns
            // the failure into the returned message.
            writableDb.insertOrThrow("DM_SHIP_DELIVERY", null, values);
            // Callers must compare against the literal OK; any other value is the exception
            // message, which may itself be null.
            return "OK";
        } catch (Exception e) {
            String st = e.getMessage();
            e.printStackTrace();
            return st;
        }
    }

    public void updateDelivery(DeliveryResponse delivery) {
        try {
            ContentValues values = toContentValues(delivery);
            // Rewrites every column of the matching rows, including CREATED_AT; nothing is added
            // when no row has this id.
            writableDb.update("DM_SHIP_DELIVERY", values, "TRANID = ?", new String[]{delivery.getTranId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStatusInfo(DeliveryResponse delivery) {
        try {
            // Unlike updateDelivery, only ship data, status and message change here, so the stored
            // sale and CREATED_AT stay as they were.
            ContentValues values = new ContentValues();
            values.put("TRANID", delivery.getTranId());
            values.put("AHAMOVE_DATA", App.getInstance().getGson().toJson(delivery.getAhaShip()));
            values.put("STATUS", delivery.getStatus());
            values.put("MESSAGE", delivery.getMessageError());
            writableDb.update("DM_SHIP_DELIVERY", values, "TRANID = ?", new String[]{delivery.getTranId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByTranId(String tranId) {
        try {
            writableDb.delete("DM_SHIP_DELIVERY", "TRANID = ?", new String[]{String.valueOf(tranId)});
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public ArrayList<DeliveryResponse> findAll() {
        Cursor cursor = null;
        ArrayList<DeliveryResponse> postList = new ArrayList<>();
        try {
            // Returns an empty list, never null, when the database is unavailable, nothing matches
            // or the query fails; an error part way through keeps the rows already read.
            if (readableDb == null) return postList;

            // Newest rows first, by creation or last full update time.
            String query = "SELECT * FROM DM_SHIP_DELIVERY ORDER BY CREATED_AT DESC";
            cursor = readableDb.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                postList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DeliveryResponse order = fromCursor(cursor);
                        postList.add(order);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return postList;
    }

    public ArrayList<DeliveryResponse> findConfirmedPending() {
        Cursor cursor = null;
        ArrayList<DeliveryResponse> postList = new ArrayList<>();
        try {
            if (readableDb == null) return postList;

            // The status filter runs in SQL; the check for missing ship info runs below, after
            // each row is parsed.
            String query = "SELECT * FROM DM_SHIP_DELIVERY WHERE STATUS = 'CONFIRMED'";
            cursor = readableDb.rawQuery(query, null);

            if (cursor != null && cursor.getCount() > 0) {
                postList = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        DeliveryResponse order = fromCursor(cursor);
                        // Only confirmed rows with no ship info yet are kept, for example a row
                        // whose AHAMOVE_DATA is empty or the text null.
                        if (order.getAhaShip() == null) postList.add(order);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return postList;
    }

    public DeliveryResponse findByTranId(String tranId) {
        Cursor cursor = null;
        DeliveryResponse order = null;
        try {
            if (readableDb == null) return null;

            String query = "SELECT * FROM DM_SHIP_DELIVERY WHERE TRANID = ?";
            cursor = readableDb.rawQuery(query, new String[]{tranId});

            // Each pass overwrites order, so if several rows share the id the last one the cursor
            // returns is kept; null means no row or a failed read.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    order = fromCursor(cursor);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return order;
    }
}
