/*
 * Keeps short-lived snapshots of sales in SALE_ORDER_CONTROL: one row per transaction id, holding
 * the whole Sale as Gson JSON plus a status and a write time. insert and applyItemUpdate start
 * SynService.startSync11 once their writes succeed. applyItemUpdate is the main flow. It loads the
 * snapshot, raises one detail's done quantity with a cap, recomputes the sale, writes the snapshot
 * back, and copies the not-done count and last-order time into PM_SALE. When no snapshot exists,
 * the PM_SALE progress is rebuilt from SaleDataSource details instead. deleteExpired removes
 * snapshots older than eight hours.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.service.SynService;

import java.util.ArrayList;

public class SaleOrderControlDao {
    private static String TAG = "s0";
    private static SaleOrderControlDao instance = null;
    private final SQLiteDatabase readDb;

    private final SQLiteDatabase writeDb;

    private SaleOrderControlDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }

    public static SaleOrderControlDao getInstance(Context context) {
        if (instance == null) {
            instance = new SaleOrderControlDao(context);
        }
        return instance;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * CREATED_AT is reset to now on every call, so update also restarts the expiry clock that
     * deleteExpired checks.
     */
    public static ContentValues toContentValues(Sale d) {
        ContentValues values = new ContentValues();
        values.put("TRANID", d.getTranId());
        // The entire Sale, including its details, is stored as JSON; findByTranId and findAll
        // rebuild it from this column alone.
        values.put("DATA", App.getInstance().getGson().toJson(d));
        values.put("STATUS", d.getStateActionBill());
        values.put("CREATED_AT", System.currentTimeMillis());
        return values;
    }

    public final void insert(Sale d) {
        try {
            ContentValues values = toContentValues(d);
            writeDb.insert("SALE_ORDER_CONTROL", null, values);
            SynService.startSync11();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every row with the sale's TRANID, including its JSON, STATUS and CREATED_AT.
     */
    public final void update(Sale d) {
        try {
            ContentValues values = toContentValues(d);
            writeDb.update("SALE_ORDER_CONTROL", values, "TRANID = ?", new String[]{d.getTranId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteByTranId(String tranId) {
        try {
            writeDb.delete("SALE_ORDER_CONTROL", "TRANID = ?", new String[]{String.valueOf(tranId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteExpired() {
        try {
            // The int product is 28,800,000 ms. With now = 100,000,000, rows with CREATED_AT below
            // 71,200,000 are deleted.
            long timeExpired = 60*60*1000 * 8; //8h
            long nowTime = System.currentTimeMillis();
            writeDb.delete("SALE_ORDER_CONTROL", "CREATED_AT < "+ (nowTime - timeExpired), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no readable handle, no matching row, or the read fails.
     */
    public final Sale findByTranId(String tranId) {
        Cursor cursor = null;
        Sale sale = null;
        try {
            if (readDb == null) {
                return null;
            }
            String sql = "SELECT * FROM SALE_ORDER_CONTROL WHERE TRANID = ?";
            cursor = readDb.rawQuery(sql, new String[]{tranId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // the last matching row wins
                    do {
                        String data = cursor.getString(cursor.getColumnIndex("DATA"));
                        sale = App.getInstance().getGson().fromJson(data, Sale.class);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return sale;
    }

    /**
     * Rows come back in the order SQLite returns them, since the query has no ORDER BY.
     */
    public final ArrayList<Sale> findAll() {
        Cursor cursor = null;
        ArrayList<Sale> sales = new ArrayList<>();
        try {
            if (readDb == null) {
                return sales;
            }
            String sql = "SELECT * FROM SALE_ORDER_CONTROL";
            cursor = readDb.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return sales;
            }

            sales = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    String data = cursor.getString(cursor.getColumnIndex("DATA"));
                    Sale sale = App.getInstance().getGson().fromJson(data, Sale.class);
                    sales.add(sale);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return sales;
    }

    /**
     * Writes to PM_SALE, not SALE_ORDER_CONTROL; a null tranId is ignored.
     */
    public final void updateSaleProgress(String tranId, double itemNotDone, long lastOrder) {
        if (tranId == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ITEM_NOT_DONE", itemNotDone);
            values.put("LAST_ORDER", lastOrder);
            writeDb.update("PM_SALE", values, "TRAN_ID = ?", new String[]{tranId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts undone quantity only for details with an item type id that are not custom sales.
     */
    public final void recalculateNotDone(String tranId) {
        ArrayList<SaleDetail2> saleDetails = SaleDataSource.getInstance(App.getInstance()).getSaleDetails(tranId);
        double notDone = 0;
        for (SaleDetail d : saleDetails) {
            if (!TextUtils.isEmpty(d.getItemTypeId())) {
                if (d.isCustomSale()) {
                    continue;
                }
                // A detail with quantity 3 and 1 done adds 2. A detail with 2 ordered and 3 done
                // adds nothing, so the total never goes below zero.
                if (d.getQuantity() > d.getQuantityDone()) {
                    notDone += d.getQuantity();
                    notDone -= d.getQuantityDone();
                }
            }
        }
        long currentTime = System.currentTimeMillis();
        updateSaleProgress(tranId, notDone, currentTime);
    }

    /**
     * A failure at any step is only logged, and the steps already written stay written.
     */
    public final void applyItemUpdate(OrderSaleDetail d) {
        try {
            Sale sale = findByTranId(d.getTranId());
            if (sale == null) {
                // With no snapshot, the reported quantity cannot be applied, so only the PM_SALE
                // progress is recomputed from the stored details.
                recalculateNotDone(d.getTranId());
                return;
            }
            String idSaleDetail = d.getIdSaleDetail();
            ArrayList<SaleDetail2> saleDetails = sale.getSaleDetails();
            SaleDetail saleDetail = null;
            for (SaleDetail sd : saleDetails) {
                String id = sd.getIdSaleDetailOrEmpty();
                if (idSaleDetail.equals(id)) {
                    saleDetail = sd;
                    break;
                }
            }

            if (saleDetail == null) {
                return;
            }
            double quantityDone = saleDetail.getQuantityDone();
            // The done quantity is capped at the ordered quantity. For example, with 2 done, 5
            // ordered and 4 reported, the sum is 6 and is capped to 5.
            double quantity = d.getQuantity() + quantityDone;
            if (quantity > saleDetail.getQuantity()) {
                quantity = saleDetail.getQuantity();
            }

            saleDetail.setQuantityDone(quantity);
            sale.calculateItemNotDone();
            sale.recalculateAll();

            // The snapshot is saved before PM_SALE and the sync, so both take their values from
            // the recomputed sale.
            update(sale);

            updateSaleProgress(sale.getTranId(), sale.getItemNotDone(), sale.getLastOrder());
            SynService.startSync11();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
