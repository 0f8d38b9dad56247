/*
 * Stores and reads discount rules in the DM_DISCOUNT table, turning each Promotion into a
 * ContentValues row and back. Writes go through toContentValues and reads through fromCursor, so
 * both must keep the same column names. The finders LEFT JOIN DM_PROMOTION on
 * DM_DISCOUNT.PROMOTION_UID to add the promotion id and name. The active finders also filter rows
 * in Java by the current time. A single instance, created on the first getInstance call, holds one
 * readable and one writable handle from the shared DatabaseHelper.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.Promotion;

import java.util.ArrayList;

public class DiscountDao {
    private static String TAG = "r";
    /**
     * Lazily set by getInstance; every caller after the first gets this same object and its
     * database handles.
     */
    private static DiscountDao instance = null;
    private final SQLiteDatabase readDb;

    private final SQLiteDatabase writeDb;
    /**
     * Both handles are opened once here and kept for the life of the singleton; the helper comes
     * from the App instance.
     */
    private DiscountDao(Context context) {

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }

    /**
     * The first call builds the instance; later calls return it and pass their context to nothing.
     */
    public static DiscountDao getInstance(Context context) {
        if (instance == null) {
            instance = new DiscountDao(context);
        }
        return instance;
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Reads the row at the cursor's current position; the caller must already have moved the
     * cursor onto a valid row.
     */
    public static Promotion fromCursor(Cursor cursor) {
        Promotion d = new Promotion();
        // The columns read without an index check must appear, under these exact names, in every
        // query that feeds this method; the three finders alias them to match.
        d.setRecordId(cursor.getString(cursor.getColumnIndex("DISCOUNT_ID")));
        d.setTaDiscount(cursor.getDouble(cursor.getColumnIndex("TA_DISCOUNT")));
        d.setOtsDiscount(cursor.getDouble(cursor.getColumnIndex("OTS_DISCOUNT")));
        d.setIsAll(cursor.getInt(cursor.getColumnIndex("IS_ALL")));
        d.setIsType(cursor.getInt(cursor.getColumnIndex("IS_TYPE")));
        d.setIsItem(cursor.getInt(cursor.getColumnIndex("IS_ITEM")));
        d.setTypeId(cursor.getString(cursor.getColumnIndex("TYPE_ID")));
        d.setItemId(cursor.getString(cursor.getColumnIndex("ITEM_ID")));
        d.setDiscountType(cursor.getString(cursor.getColumnIndex("DISCOUNT_TYPE")));
        d.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        d.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        d.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        d.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        // The column really is spelled DESCRIPTIION, here, in toContentValues and in the query
        // aliases; all must match.
        d.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        d.setExtraDataJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        d.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        d.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        d.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        d.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        // In the joined finders this value is aliased from DM_PROMOTION.ID, so it reads null when
        // no promotion row matches the discount.
        d.setPromotionUid(cursor.getString(cursor.getColumnIndex("PROMOTION_UID")));

        d.setDiscountBySourceId(cursor.getString(cursor.getColumnIndex("DISCOUNT_BY_SOURCE")));
        // the promotion columns are only present in joined queries
        int index = cursor.getColumnIndex("PROMOTION_NAME");
        if (index != -1) {
            d.setPromotionName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("PROMOTION_ID");
        if (index != -1) {
            d.setPromotionId(cursor.getString(index));
        }
        return d;
    }

    /**
     * Mirrors fromCursor column for column, except PROMOTION_NAME and PROMOTION_ID, which belong
     * to DM_PROMOTION and are never written to DM_DISCOUNT.
     */
    public static ContentValues toContentValues(Promotion d) {
        ContentValues values = new ContentValues();
        values.put("DISCOUNT_ID", d.getRecordId());
        values.put("TA_DISCOUNT", d.getTaDiscount());
        values.put("OTS_DISCOUNT", d.getOtsDiscount());
        values.put("IS_ALL", d.getIsAll());
        values.put("IS_TYPE", d.getIsType());
        values.put("IS_ITEM", d.getIsItem());
        values.put("TYPE_ID", d.getTypeId());
        values.put("ITEM_ID", d.getItemId());
        values.put("DISCOUNT_TYPE", d.getDiscountType());
        values.put("FROM_DATE", d.getFromDate());
        values.put("TO_DATE", d.getToDate());
        values.put("TIME_SALE_HOUR_DAY", d.getTimeSaleHourDay());
        values.put("TIME_SALE_DATE_WEEK", d.getTimeSaleDateWeek());
        values.put("DESCRIPTIION", d.getDescription());
        values.put("EXTRA_DATA", d.getExtraDataJson());
        values.put("ACTIVE", d.getActive());
        values.put("BRAND_UID", d.getBrandUid());
        values.put("STORE_UID", d.getStoreUid());
        values.put("COMPANY_UID", d.getCompanyUid());
        values.put("PROMOTION_UID", d.getPromotionUid());
        values.put("DISCOUNT_BY_SOURCE", d.getDiscountBySourceId());
        return values;
    }

    /**
     * Acts as an upsert: any row with the same DISCOUNT_ID is deleted, then the new row is
     * inserted. The two steps are not in a transaction, and all failures are only logged.
     */
    public final void save(Promotion d) {
        try {
            ContentValues values = toContentValues(d);
            String id = d.getRecordId();
            try {
                String where = "DISCOUNT_ID = ?";
                // A null record id becomes the text "null" here, so only a row whose id is
                // literally that text would be removed.
                writeDb.delete("DM_DISCOUNT", where, new String[]{String.valueOf(id)});
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            writeDb.insert("DM_DISCOUNT", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears DM_DISCOUNT and inserts the given list in one transaction. A null list returns false
     * and leaves the table unchanged. An empty list clears the table and returns true.
     */
    public final boolean replaceAll(ArrayList<Promotion> discounts) {
        if (discounts == null) {
            return false;
        }
        try {
            writeDb.beginTransaction();
            try {
                String sql = "DELETE   FROM DM_DISCOUNT";
                writeDb.execSQL(sql);
            } catch (Exception ignored) {
                ignored.printStackTrace();
                // Rethrowing sends control to the outer catch, so the transaction ends without
                // being marked successful and the delete is rolled back.
                throw ignored;
            }
            for (Promotion d : discounts) {
                ContentValues values = toContentValues(d);
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so a
                // rejected row does not abort the batch.
                writeDb.insert("DM_DISCOUNT", null, values);
            }

            // Reached only when nothing threw; endTransaction in finally then commits. On any
            // exception it rolls back instead.
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            writeDb.endTransaction();
        }
        return true;
    }

    /**
     * Matches on the record id and rewrites every mapped column, including DISCOUNT_ID itself with
     * the same value.
     */
    public final void update(Promotion d) {
        try {
            ContentValues values = toContentValues(d);
            String where = "DISCOUNT_ID = ?";
            writeDb.update("DM_DISCOUNT", values, where, new String[]{String.valueOf(d.getRecordId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all discounts, whether active or not, with promotion data joined in. It returns an
     * empty list when there is no readable handle, no rows or an early failure.
     */
    public final ArrayList<Promotion> findAllOrdered() {
        Cursor cursor = null;
        ArrayList<Promotion> discounts = new ArrayList<>();
        try {
            if (readDb == null) {
                return discounts;
            }
            // Rows are sorted by the joined promotion's ACTIVE flag and then by name. Discounts
            // with no matching promotion have null in both sort keys.
            String sql  = "SELECT DM_DISCOUNT.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , EXTRA_DATA  , FROM_DATE  , TO_DATE  , DISCOUNT_BY_SOURCE  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT.STORE_UID  AS STORE_UID , DM_DISCOUNT.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_DISCOUNT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT.PROMOTION_UID ORDER BY DM_PROMOTION.ACTIVE , DM_PROMOTION.PROMOTION_NAME ASC";


            cursor = readDb.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return discounts;
            }

            discounts = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    Promotion d = fromCursor(cursor);
                    discounts.add(d);
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            // If a row fails to map partway through, the rows read so far are still returned.
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discounts;
    }


    /**
     * Returns discounts flagged ACTIVE = 1 that have no source restriction, are within their date
     * window now, and have a joined promotion id.
     */
    public final ArrayList<Promotion> findAllActive() {
        Cursor cursor = null;
        ArrayList<Promotion> discounts = new ArrayList<>();
        try {
            if (readDb == null) {
                return discounts;
            }
            String sql  = "SELECT DM_DISCOUNT.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , EXTRA_DATA  , FROM_DATE  , TO_DATE  , DISCOUNT_BY_SOURCE  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT.STORE_UID  AS STORE_UID , DM_DISCOUNT.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_DISCOUNT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT.PROMOTION_UID WHERE DM_DISCOUNT.ACTIVE = 1  AND (DISCOUNT_BY_SOURCE ='' OR DISCOUNT_BY_SOURCE IS NULL)";


            cursor = readDb.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return discounts;
            }

            discounts = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    Promotion d = fromCursor(cursor);

                    // The window is inclusive at both ends. For example, with FROM_DATE 1000 and
                    // TO_DATE 2000, a current time of 1000 or 2000 keeps the row and 2001 drops
                    // it.
                    long currentTime = System.currentTimeMillis();
                    long startDate = d.getFromDate();
                    long endDate = d.getToDate();
                    if (currentTime >= startDate && currentTime <= endDate) {
                        d.isSourceAllowed("");
                        // The LEFT JOIN yields a null PROMOTION_ID when DM_PROMOTION has no row
                        // for PROMOTION_UID, so such discounts are dropped here.
                        if (!TextUtils.isEmpty(d.getPromotionId())) {
                            discounts.add(d);
                        }
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discounts;
    }


    /**
     * Same filtering as findAllActive, but it keeps only rows whose DISCOUNT_BY_SOURCE equals the
     * given source exactly.
     */
    public final ArrayList<Promotion> findActiveBySource(String source) {
        Cursor cursor = null;
        ArrayList<Promotion> discounts = new ArrayList<>();
        try {
            if (readDb == null) {
                return discounts;
            }
            String sApplySource = "DISCOUNT_BY_SOURCE = ?";
            String sql = "SELECT DM_DISCOUNT.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , EXTRA_DATA  , FROM_DATE  , TO_DATE  , DISCOUNT_BY_SOURCE  , TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT.DESCRIPTIION  AS DESCRIPTIION , DM_DISCOUNT.BRAND_UID  AS BRAND_UID , DM_DISCOUNT.STORE_UID  AS STORE_UID , DM_DISCOUNT.COMPANY_UID  AS COMPANY_UID , DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   FROM DM_DISCOUNT LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT.PROMOTION_UID WHERE DM_DISCOUNT.ACTIVE = 1 " +
                    " AND " + sApplySource;

            // The source is passed as a bound argument rather than placed in the SQL text.
            cursor = readDb.rawQuery(sql, new String[]{source});
            if (cursor == null || cursor.getCount() <= 0) {
                return discounts;
            }

            discounts = new ArrayList<>();

            if (cursor.moveToFirst()) {
                do {
                    Promotion d = fromCursor(cursor);
                    long currentTime = System.currentTimeMillis();
                    long startDate = d.getFromDate();
                    long endDate = d.getToDate();
                    if (currentTime >= startDate && currentTime <= endDate) {
                        if (!TextUtils.isEmpty(d.getPromotionId())) {
                            discounts.add(d);
                        }
                    }
                } while (cursor.moveToNext());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discounts;
    }


}
