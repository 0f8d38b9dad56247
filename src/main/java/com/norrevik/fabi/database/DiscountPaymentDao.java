/*
 * Maps rows of DM_DISCOUNT_PAYMENT to PromotionDetail objects and back, and serves one shared
 * instance holding a readable and a writable handle from DatabaseHelper. Three read methods run a
 * LEFT JOIN onto DM_PROMOTION and turn each row into an object through fromCursor. Two of those
 * then keep only rows whose date window contains the current time and that have a promotion.
 * Writes build their rows through toContentValues: replace4 swaps one row, replaceAll rebuilds the
 * table in a transaction, and update rewrites a row in place. The query and write methods log
 * exceptions instead of throwing them, so a failure shows up as an empty or partial list, a false
 * return or no change.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.PromotionDetail;

import java.util.ArrayList;

public class DiscountPaymentDao {

    private static String TAG = "t";

    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * two database handles.
     */
    private static DiscountPaymentDao instance = null;

    private DiscountPaymentDao(Context context) {
        DatabaseHelper dbOpenHelper = DatabaseHelper.getInstance(App.getInstance());
        // Both handles are opened once here and held for the life of the instance; the read
        // methods return an empty list when the readable one is null.
        readableDatabase = dbOpenHelper.openReadableDb();
        writableDatabase = dbOpenHelper.openWritableDb();
    }

    public static DiscountPaymentDao getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountPaymentDao(context);
        }
        return instance;
    }

    private final SQLiteDatabase readableDatabase;

    private final SQLiteDatabase writableDatabase;

    /**
     * Reads the row the cursor currently points at and does not move it, so callers position the
     * cursor first. Columns other than PROMOTION_NAME and PROMOTION_ID are looked up without
     * checking for -1, so the query must select every one of them under these exact names, which
     * is why the SELECTs below alias the table-qualified columns. The two promotion columns are
     * read only when present, so a cursor over DM_DISCOUNT_PAYMENT alone still maps, leaving those
     * fields unset.
     */
    public static PromotionDetail fromCursor(Cursor cursor) {
        PromotionDetail discountPayment = new PromotionDetail();
        discountPayment.setRecordId(cursor.getString(cursor.getColumnIndex("DISCOUNT_PAYMENT_ID")));
        discountPayment.setValue(cursor.getDouble(cursor.getColumnIndex("VALUE")));
        discountPayment.setType(cursor.getString(cursor.getColumnIndex("TYPE")));
        discountPayment.setFromAmount(cursor.getDouble(cursor.getColumnIndex("FROM_AMOUNT")));
        discountPayment.setToAmount(cursor.getDouble(cursor.getColumnIndex("TO_AMOUNT")));
        discountPayment.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        discountPayment.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        discountPayment.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        discountPayment.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        discountPayment.setIsCoupon(cursor.getInt(cursor.getColumnIndex("IS_COUPON")));
        discountPayment.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        discountPayment.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        discountPayment.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        discountPayment.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        discountPayment.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        discountPayment.setExtraDataJson(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        discountPayment.setPromotionUid(cursor.getString(cursor.getColumnIndex("PROMOTION_UID")));

        // Under the LEFT JOIN these columns exist but hold NULL for a discount with no matching
        // promotion, and getString then returns null.
        int indexName = cursor.getColumnIndex("PROMOTION_NAME");
        if (indexName != -1) {
            discountPayment.setPromotionName(cursor.getString(indexName));
        }
        int indexPromotionId = cursor.getColumnIndex("PROMOTION_ID");
        if (indexPromotionId != -1) {
            discountPayment.setPromotionId(cursor.getString(indexPromotionId));
        }

        return discountPayment;
    }

    /**
     * Builds the column map used by insert and update. PROMOTION_NAME and PROMOTION_ID are not
     * written because reads take them from DM_PROMOTION through the join, and PROMOTION_UID is the
     * link that join uses.
     */
    public static ContentValues toContentValues(PromotionDetail discountPayment) {
        final ContentValues values = new ContentValues();
        values.put("DISCOUNT_PAYMENT_ID", discountPayment.getRecordId());
        values.put("VALUE", discountPayment.getValue());
        values.put("TYPE", discountPayment.getType());
        values.put("FROM_AMOUNT", discountPayment.getFromAmount());
        values.put("TO_AMOUNT", discountPayment.getToAmount());
        values.put("FROM_DATE", discountPayment.getFromDate());
        values.put("TO_DATE", discountPayment.getToDate());
        values.put("TIME_SALE_HOUR_DAY", discountPayment.getTimeSaleHourDay());
        values.put("TIME_SALE_DATE_WEEK", discountPayment.getTimeSaleDateWeek());
        values.put("IS_COUPON", discountPayment.getIsCoupon());
        values.put("DESCRIPTIION", discountPayment.getDescription());
        values.put("ACTIVE", discountPayment.getActive());
        values.put("STORE_UID", discountPayment.getExtraDataJson());
        values.put("PROMOTION_UID", discountPayment.getPromotionUid());

        return values;
    }

    /**
     * Replaces one row by its record id: deletes any row with that DISCOUNT_PAYMENT_ID, then
     * inserts the new values. The two statements run outside a transaction, and a failed delete is
     * only logged, so the insert is still attempted.
     */
    public final void replace4(PromotionDetail discountPayment) {
        try {
            ContentValues values = toContentValues(discountPayment);
            String id = discountPayment.getRecordId();
            try {
                String exeDeleteSql = "DISCOUNT_PAYMENT_ID = ?";
                writableDatabase.delete("DM_DISCOUNT_PAYMENT", exeDeleteSql, new String[]{id});
            } catch (Exception e) {
                e.printStackTrace();
            }

            writableDatabase.insert("DM_DISCOUNT_PAYMENT", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every discount payment, including those with no matching promotion, whose promotion
     * fields are then null. Rows are ordered by DM_PROMOTION.ACTIVE and then promotion name, both
     * ascending; unmatched rows have NULL there and SQLite sorts NULL first. The list is empty
     * when the readable handle is null, no rows exist or the query fails; an exception while
     * mapping keeps the rows added up to that point.
     */
    public final ArrayList getAllDiscountPayments() {
        ArrayList result = new ArrayList<PromotionDetail>();
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return result;
            String sql = "SELECT DM_DISCOUNT_PAYMENT.DISCOUNT_PAYMENT_ID AS  DISCOUNT_PAYMENT_ID  , DM_DISCOUNT_PAYMENT.ACTIVE AS ACTIVE, VALUE  , TYPE  , FROM_DATE  , TO_DATE  , IS_COUPON  , FROM_AMOUNT  , TO_AMOUNT  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , "
                    + "DM_DISCOUNT_PAYMENT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT_PAYMENT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT_PAYMENT.STORE_UID  AS STORE_UID , DM_DISCOUNT_PAYMENT.COMPANY_UID  AS COMPANY_UID , "
                    + "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME "
                    + "  FROM DM_DISCOUNT_PAYMENT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_PAYMENT.PROMOTION_UID"
                    + " ORDER BY DM_PROMOTION.ACTIVE , DM_PROMOTION.PROMOTION_NAME ASC";
            cursor = readableDatabase.rawQuery(sql, null);


            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<PromotionDetail>();
                if (cursor.moveToFirst()) {
                    while (true) {
                        result.add(DiscountPaymentDao.fromCursor(cursor));

                        if (!cursor.moveToNext()) break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Returns active discount payments (ACTIVE = 1 in SQL) that are in effect now and linked to a
     * promotion. The other checks run in Java per row: a row is kept when FROM_DATE <= now <=
     * TO_DATE, both ends inclusive, with now from System.currentTimeMillis, and PROMOTION_ID is
     * non-empty. Example: FROM_DATE 1000 and TO_DATE 2000 keep the row at now = 1000 or 2000 and
     * drop it at 2001.
     */
    public final ArrayList getValidDiscountPayments() {
        ArrayList result = new ArrayList<PromotionDetail>();
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return result;
            String sql = "SELECT DM_DISCOUNT_PAYMENT.DISCOUNT_PAYMENT_ID AS  DISCOUNT_PAYMENT_ID  , DM_DISCOUNT_PAYMENT.ACTIVE AS ACTIVE, VALUE  , TYPE  , FROM_DATE  , TO_DATE  , IS_COUPON  , FROM_AMOUNT  , TO_AMOUNT  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , "
                    + "DM_DISCOUNT_PAYMENT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT_PAYMENT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT_PAYMENT.STORE_UID  AS STORE_UID , DM_DISCOUNT_PAYMENT.COMPANY_UID  AS COMPANY_UID , "
                    + "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME "
                    + "  FROM DM_DISCOUNT_PAYMENT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_PAYMENT.PROMOTION_UID"
                    + " WHERE    DM_DISCOUNT_PAYMENT.ACTIVE = 1";
            cursor = readableDatabase.rawQuery(sql, null);


            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<PromotionDetail>();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PromotionDetail discountPayment = DiscountPaymentDao.fromCursor(cursor);
                        // Read again for every row, so a long scan can judge rows against slightly
                        // different times.
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis >= discountPayment.getFromDate()
                                && currentTimeMillis <= discountPayment.getToDate()
                                && !TextUtils.isEmpty(discountPayment.getPromotionId())
                                ) {
                            result.add(discountPayment);

                        }

                        if (!cursor.moveToNext()) break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Same filter as getValidDiscountPayments plus IS_COUPON must not equal 1, so any other value,
     * such as 0 or 2, passes. Neither query has an ORDER BY, so rows come in SQLite's order.
     */
    public final ArrayList getValidNonCouponPayments() {
        ArrayList result = new ArrayList<PromotionDetail>();
        Cursor cursor = null;
        try {
            if (readableDatabase == null) return result;

            String sql = "SELECT DM_DISCOUNT_PAYMENT.DISCOUNT_PAYMENT_ID AS  DISCOUNT_PAYMENT_ID  , DM_DISCOUNT_PAYMENT.ACTIVE AS ACTIVE, VALUE  , TYPE  , FROM_DATE  , TO_DATE  , IS_COUPON  , FROM_AMOUNT  , TO_AMOUNT  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , "
                    + "DM_DISCOUNT_PAYMENT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT_PAYMENT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT_PAYMENT.STORE_UID  AS STORE_UID , DM_DISCOUNT_PAYMENT.COMPANY_UID  AS COMPANY_UID , "
                    + "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME "
                    + "  FROM DM_DISCOUNT_PAYMENT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_PAYMENT.PROMOTION_UID"
                    + " WHERE    DM_DISCOUNT_PAYMENT.ACTIVE = 1";
            cursor = readableDatabase.rawQuery(sql, null);


            if (cursor != null && cursor.getCount() > 0) {
                result = new ArrayList<PromotionDetail>();
                if (cursor.moveToFirst()) {
                    while (true) {
                        PromotionDetail discountPayment = DiscountPaymentDao.fromCursor(cursor);
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis >= discountPayment.getFromDate()
                                && currentTimeMillis <= discountPayment.getToDate()
                                && !TextUtils.isEmpty(discountPayment.getPromotionId())
                                && discountPayment.getIsCoupon() != 1
                                ) {
                            result.add(discountPayment);
                        }
                        if (!cursor.moveToNext()) break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Replaces the whole table inside one transaction. A null list returns false and leaves the
     * table unchanged. An empty list clears the table. If the DELETE throws, it is logged and
     * rethrown, so no inserts run. An exception from the DELETE or an insert returns false, and
     * endTransaction then rolls back everything. insert() reports a constraint failure by
     * returning -1 rather than throwing, so such rows are skipped and the method still returns
     * true.
     */
    public final boolean replaceAll(ArrayList<PromotionDetail> ds) {
        if (ds == null) return false;
        try {

            writableDatabase.beginTransaction();
            try {
                writableDatabase.execSQL("DELETE FROM DM_DISCOUNT_PAYMENT");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            for (PromotionDetail d : ds) {
                ContentValues values = toContentValues(d);
                writableDatabase.insert("DM_DISCOUNT_PAYMENT", null, values);
            }

            writableDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on the success path and on the false return alike, so the transaction is closed
            // before the method exits.
            writableDatabase.endTransaction();

        }
        return true;
    }

    /**
     * Overwrites the row whose DISCOUNT_PAYMENT_ID equals the record id with every column from
     * toContentValues; columns it does not write keep their stored values. When no row matches,
     * nothing is inserted and the zero row count is discarded.
     */
    public final void update(PromotionDetail promotionDetail) {
        try {
            ContentValues values = toContentValues(promotionDetail);

            String where = "DISCOUNT_PAYMENT_ID = ?";
            writableDatabase.update("DM_DISCOUNT_PAYMENT", values, where, new String[]{promotionDetail.getRecordId()});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Null-safe close used in each query's finally block, so the cursor is released even when the
     * query or mapping throws.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
