/*
 * Stores kitchen-display order lines in the DM_KDS_REPONSE table and reads them back as
 * OrderSaleDetail objects, through one lazily created DAO that holds a readable and a writable
 * handle from DatabaseHelper. toContentValues and readItem map the same columns in both
 * directions; TYPE_ACTION_REQ is never mapped and is added only by insertOrder and saveRequests.
 * Rows are sorted into "done" rows (TYPE_DONE with STATUS DONE) and "request" rows (TYPE_REQ with
 * STATUS other than PROCESS), and each count method uses the same filters as the matching list
 * methods. The database methods catch and print their own exceptions, then return an empty list,
 * null, zero or a blank object.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

import java.util.ArrayList;

public class KdsResponseDao {
    private static String TAG = "a0";
    private static KdsResponseDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;

    private KdsResponseDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = dbHelper.openReadableDb();
        this.writeDb = dbHelper.openWritableDb();
    }
    /**
     * Builds the DAO on the first call and returns that same object on every later call.
     */
    public static KdsResponseDao getInstance(Context context) {
        if (instance == null) {
            instance = new KdsResponseDao(context);
        }
        return instance;
    }
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Copies the cursor's current row into a new OrderSaleDetail, so the caller must already have
     * moved the cursor onto a row. Columns are found by name, which means the query must return
     * every column listed here; the SELECT * queries below do.
     */
    public static OrderSaleDetail readItem(Cursor cursor) {
        OrderSaleDetail item = new OrderSaleDetail();
        item.setTranId(cursor.getString(cursor.getColumnIndex("TRAN_ID")));
        item.setIdOrder(cursor.getString(cursor.getColumnIndex("IDORDER")));
        item.setStatus(cursor.getString(cursor.getColumnIndex("STATUS")));
        item.setQuantity(cursor.getDouble(cursor.getColumnIndex("QUANTITY")));
        item.setItemId(cursor.getString(cursor.getColumnIndex("ITEM_ID")));
        item.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        item.setCreatedAt(cursor.getLong(cursor.getColumnIndex("CREATED_AT")));
        // The raw DATA text is handed to loadSaleItem, which fills the sale item that
        // getSaleItemJson later writes back to the same column.
        item.loadSaleItem(cursor.getString(cursor.getColumnIndex("DATA")));
        item.setOrderNo(cursor.getString(cursor.getColumnIndex("TRANNO")));
        item.setTableName(cursor.getString(cursor.getColumnIndex("TABLENAME")));
        item.setSourceId(cursor.getString(cursor.getColumnIndex("SOURCEID")));
        item.setTranDateSale(cursor.getLong(cursor.getColumnIndex("TIMECALLORDER")));
        item.setEmployeeName(cursor.getString(cursor.getColumnIndex("EMP_NAME")));
        item.setIdSaleDetail(cursor.getString(cursor.getColumnIndex("TRAN_ID_DETAIL")));
        item.setValueDetail(cursor.getString(cursor.getColumnIndex("VAULE_DETAIL")));
        item.setDeviceCode(cursor.getString(cursor.getColumnIndex("DEVI_CODE")));
        item.setItemTypeName(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_NAME")));
        item.setItemTypeId(cursor.getString(cursor.getColumnIndex("ITEM_TYPE_ID")));
        item.setTableId(cursor.getString(cursor.getColumnIndex("TABLEID")));
        item.setIdDetailOrder(cursor.getString(cursor.getColumnIndex("ID_DETAIL_ORDER")));
        return item;
    }

    /**
     * Maps the same columns that readItem reads, leaving TYPE_ACTION_REQ for the caller to add;
     * updateOrder relies on this to keep a row's type unchanged.
     */
    public static ContentValues toContentValues(OrderSaleDetail order) {
        ContentValues values = new ContentValues();
        values.put("DATA", order.getSaleItemJson());
        values.put("NAME", order.getName());
        values.put("CREATED_AT", order.getCreatedAt());
        values.put("STATUS", order.getStatus());
        values.put("ITEM_ID", order.getItemId());
        values.put("QUANTITY", order.getQuantity());
        values.put("IDORDER", order.getIdOrder());
        values.put("TRAN_ID", order.getTranId());
        values.put("EMP_NAME", order.getEmployeeName());
        values.put("TRANNO", order.getOrderNo());
        values.put("TABLENAME", order.getTableName());
        values.put("SOURCEID", order.getSourceId());
        values.put("TIMECALLORDER", order.getTranDateSale());
        values.put("TRAN_ID_DETAIL", order.getIdSaleDetail());
        values.put("VAULE_DETAIL", order.getValueDetail());
        values.put("DEVI_CODE", order.getDeviceCode());
        values.put("ITEM_TYPE_ID", order.getItemTypeId());
        values.put("ITEM_TYPE_NAME", order.getItemTypeName());
        values.put("TABLEID", order.getTableId());
        values.put("ID_DETAIL_ORDER", order.getIdDetailOrder());
        return values;
    }

    public final void deleteExpired() {
        try {
            // The window is 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, or 48 hours, which still
            // fits in an int. If now is 1,000,000,000,000, the cutoff is 999,827,200,000.
            // CREATED_AT must therefore be stored in epoch milliseconds.
            long expiredTime = System.currentTimeMillis() - (2 * 24 * 60 * 60 * 1000);
            writeDb.delete("DM_KDS_REPONSE", "CREATED_AT < " + expiredTime, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void deleteByDetailOrderId(String key) {
        try {
            // String.valueOf turns a null key into the text "null", so a null key only matches
            // rows that hold that text, not rows where the column is NULL.
            writeDb.delete("DM_KDS_REPONSE", "ID_DETAIL_ORDER = ?", new String[]{String.valueOf(key)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row whose STATUS is neither COMPLETE nor PROCESS, whatever its TYPE_ACTION_REQ
     * or device. A row with a NULL STATUS is left out, because NULL != 'COMPLETE' is not true in
     * SQL.
     */
    public final ArrayList<OrderSaleDetail> getPendingOrders() {
        ArrayList<OrderSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return list;
            cursor = readDb.rawQuery("SELECT * FROM DM_KDS_REPONSE WHERE STATUS != 'COMPLETE' AND STATUS != 'PROCESS'", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed even when reading fails partway through. In that case the rows
            // already added are still returned.
            closeCursor(cursor);
        }
        return list;
    }


    /**
     * Uses the same status filter as getPendingOrders but only for one DEVI_CODE. A null device
     * fails when it is bound, and the printed exception leaves the empty list as the result.
     */
    public final ArrayList<OrderSaleDetail> getPendingByDevice(String _device) {
        ArrayList<OrderSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return list;
            cursor = readDb.rawQuery("SELECT * FROM DM_KDS_REPONSE WHERE  DEVI_CODE= ? AND STATUS != 'COMPLETE' AND STATUS !='PROCESS'", new String[]{_device});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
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

    //-- LẤY ORDER XÁC NHẬN
    public final ArrayList<OrderSaleDetail> getDoneOrders() {
        // Lists the done rows. probe later switches exactly these rows to COMPLETE, which takes
        // them off this list and out of countPending.
        ArrayList<OrderSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return list;
            String query = "SELECT * FROM DM_KDS_REPONSE WHERE TYPE_ACTION_REQ = 'TYPE_DONE' AND STATUS = 'DONE'";
            cursor = readDb.rawQuery(query, null);
            cursor.getCount();
            if (cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) closeCursor(cursor);
        }
        return list;
    }
    //-- LẤY ORDER YÊU CẦU
    public final ArrayList<OrderSaleDetail> getRequestOrders() {
        // Lists the request rows. Only PROCESS is excluded here, so a TYPE_REQ row marked COMPLETE
        // is still returned, unlike in getPendingOrders.
        ArrayList<OrderSaleDetail> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return list;
            String query = "SELECT * FROM DM_KDS_REPONSE WHERE TYPE_ACTION_REQ = 'TYPE_REQ' AND STATUS != 'PROCESS'";
            cursor = readDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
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

    //-- ĐẾM ORDER XÁC NHẬN VÀ ORDER YÊU CẦU
    public final int countPending() {
        // Counts the rows that getDoneOrders and getRequestOrders would return. The two filters
        // require different TYPE_ACTION_REQ values, so no row is counted twice; for example, 3
        // done rows and 5 request rows give 8.
        int count = 0;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            if (readDb == null) return count;
            // 1. Đếm TYPE_DONE + STATUS = DONE
            cursor = readDb.rawQuery("SELECT COUNT(*) FROM DM_KDS_REPONSE WHERE TYPE_ACTION_REQ = 'TYPE_DONE' AND STATUS = 'DONE'", null);
            // COUNT(*) yields one row even when nothing matches, so the 0 fallback is only reached
            // if that row cannot be read.
            int doneCount = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : 0;
            // 2. Đếm TYPE_REQ + STATUS != PROCESS
            cursor2 = readDb.rawQuery("SELECT COUNT(*) FROM DM_KDS_REPONSE WHERE TYPE_ACTION_REQ = 'TYPE_REQ' AND STATUS != 'PROCESS'", null);
            int requestCount = (cursor2 != null && cursor2.moveToFirst()) ? cursor2.getInt(0) : 0;
            // The sum is assigned only after both queries succeed, so if the second query throws,
            // the result stays 0 instead of holding the done count alone.
            count = doneCount + requestCount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        return count;
    }

    /**
     * Same as countPending but limited to one DEVI_CODE, so it equals the sizes of
     * getDoneOrdersByDevice plus getRequestOrdersByDevice when both are non-null.
     */
    public final int countByDevice(String _device) {
        int count = 0;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            if (readDb == null) return count;
            // 1. Đếm TYPE_DONE + DEVICE + STATUS = DONE
            String queryDone = "SELECT COUNT(*) FROM DM_KDS_REPONSE WHERE DEVI_CODE = ? AND TYPE_ACTION_REQ = 'TYPE_DONE' AND STATUS = 'DONE'";
            cursor = readDb.rawQuery(queryDone, new String[]{_device});
            int doneCount = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : 0;

            // 2. Đếm TYPE_REQ + DEVICE + STATUS != PROCESS
            String queryPending = "SELECT COUNT(*) FROM DM_KDS_REPONSE WHERE DEVI_CODE = ? AND TYPE_ACTION_REQ = 'TYPE_REQ' AND STATUS != 'PROCESS'";
            cursor2 = readDb.rawQuery(queryPending, new String[]{_device});
            int requestCount = (cursor2 != null && cursor2.moveToFirst()) ? cursor2.getInt(0) : 0;

            count = doneCount + requestCount;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        return count;
    }

    /**
     * Unlike the methods above, this returns null rather than an empty list when there is no
     * readable handle, when no row matches, or when the query fails, so callers must check for
     * null.
     */
    public final ArrayList<OrderSaleDetail> getDoneOrdersByDevice(String _devi) {
        ArrayList<OrderSaleDetail> list = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;
            String query = "SELECT * FROM DM_KDS_REPONSE WHERE DEVI_CODE = ? AND TYPE_ACTION_REQ = 'TYPE_DONE' AND STATUS = 'DONE'";
            cursor = readDb.rawQuery(query, new String[]{_devi});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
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
     * Follows the same null-returning rule as getDoneOrdersByDevice, using the request-row filter
     * for one device.
     */
    public final ArrayList<OrderSaleDetail> getRequestOrdersByDevice(String _devi) {
        ArrayList<OrderSaleDetail> list = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return null;
            String query = "SELECT * FROM DM_KDS_REPONSE WHERE DEVI_CODE = ? AND TYPE_ACTION_REQ = 'TYPE_REQ' AND STATUS != 'PROCESS'";
            cursor = readDb.rawQuery(query, new String[]{_devi});
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        list.add(readItem(cursor));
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
     * Never returns null. When no row matches, or on failure, it returns a blank OrderSaleDetail,
     * so callers have to inspect its fields to tell whether anything was found.
     */
    public final OrderSaleDetail getByDetailOrderId(String key) {
        OrderSaleDetail getOne = new OrderSaleDetail();

        Cursor cursor = null;
        try {
            if (this.readDb == null)
                return getOne;

            String query = "SELECT * FROM DM_KDS_REPONSE WHERE ID_DETAIL_ORDER= ?";
            cursor = this.readDb.rawQuery(query, new String[]{key});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // If several rows share the id, each pass overwrites the result, so the last
                    // row the cursor yields is the one returned.
                    getOne = readItem(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return getOne;
    }
    /**
     * Replaces any row with the same ID_DETAIL_ORDER by deleting it first and then inserting the
     * new values tagged with _typeAction. The delete and insert are separate statements with no
     * transaction around them.
     */
    public final void insertOrder(OrderSaleDetail order, String _typeAction) {
        ContentValues cv;
        try {
            cv = toContentValues(order);
            cv.put("TYPE_ACTION_REQ", _typeAction);
            // deleteByDetailOrderId catches its own errors, so the insert still runs if the delete
            // fails.
            deleteByDetailOrderId(order.getIdDetailOrder());
            writeDb.insert("DM_KDS_REPONSE", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list must be non-null, because isEmpty is called outside the try. Rows are tagged
     * TYPE_REQ and inserted without first deleting rows that have the same ID_DETAIL_ORDER, unlike
     * insertOrder.
     */
    public final void saveRequests(ArrayList<OrderSaleDetail> list) {
        if (list.isEmpty()) return;
        try {
            writeDb.beginTransaction();
            try {
                for (OrderSaleDetail order : list) {
                    ContentValues cv = toContentValues(order);
                    cv.put("TYPE_ACTION_REQ", "TYPE_REQ");
                    writeDb.insert("DM_KDS_REPONSE", null, cv);
                }
                // Reached only if no toContentValues or insert call throws. An exception skips
                // this line, so endTransaction rolls back every insert made in this call.
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writeDb.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks every done row (the rows getDoneOrders returns) COMPLETE, as the KDS "done all" asks.
     */
    public final void probe() {
        try {
            // Uses the same filter as getDoneOrders, so the number of rows changed here is exactly
            // how much the done part of countPending drops.
            writeDb.execSQL("UPDATE DM_KDS_REPONSE SET STATUS = 'COMPLETE' WHERE TYPE_ACTION_REQ = 'TYPE_DONE' AND STATUS = 'DONE'");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Rewrites every mapped column of the row whose ID_DETAIL_ORDER matches the order's.
     * TYPE_ACTION_REQ is not among the values, so the row keeps its type.
     */
    public final void updateOrder(OrderSaleDetail order) {
        try {
            ContentValues values = toContentValues(order);
            writeDb.update("DM_KDS_REPONSE", values, "ID_DETAIL_ORDER = ?", new String[]{String.valueOf(order.getIdDetailOrder())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every row of one transaction to a new table by updating TABLEID and TABLENAME on all
     * rows with that TRAN_ID. Writing TRAN_ID back with the value it was matched on leaves it
     * unchanged.
     */
    public final void updateTableByTranId(String _tranId, String _tableId, String _tableName) {
        try {
            ContentValues values = new ContentValues();
            values.put("TRAN_ID", _tranId);
            values.put("TABLEID", _tableId);
            values.put("TABLENAME", _tableName);
            writeDb.update("DM_KDS_REPONSE", values, "TRAN_ID = ?", new String[]{String.valueOf(_tranId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
