/*
 * Stores service-charge rules in the DM_SERVICECHARGE table and maps them to and from
 * PromotionRule objects. One shared instance holds a readable and a writable handle opened once.
 * Queries select rows, map each one with readServiceCharge and close the cursor in a finally
 * block, while writes build rows with toContentValues. The active query keeps rows flagged active
 * whose date window contains the current time, then sorts them with
 * SaleComparators.promotionComparator. A write can replace the whole table in one transaction,
 * update one row by ID, or delete and reinsert one row by ID.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.util.SaleComparators;

import java.util.ArrayList;
import java.util.Collections;

public class ServiceChargeDao {

    private final SQLiteDatabase readDb, writeDb;
    private static String tag = "t0";
    private static ServiceChargeDao instance;

    /**
     * Get singleton
     */
    public static ServiceChargeDao getInstance(Context context) {
        // The first call builds the DAO and opens its handles; every later call returns the same
        // object.
        if (ServiceChargeDao.instance == null) {
            ServiceChargeDao.instance = new ServiceChargeDao(context);
        }

        return ServiceChargeDao.instance;
    }

    /**
     * Constructor
     */
    private ServiceChargeDao(Context context) {
        // The helper is taken from the application instance, and both handles are opened once and
        // kept for every later call.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }


    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Read
     */
    public static PromotionRule readServiceCharge(Cursor cursor) {
        // The queries use SELECT *, so these names must match the table's own column names.
        PromotionRule serviceCharge = new PromotionRule();
        serviceCharge.setId(cursor.getString(cursor.getColumnIndex("ID")));
        serviceCharge.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        serviceCharge.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        serviceCharge.setFromAmount(cursor.getDouble(cursor.getColumnIndex("FROM_AMOUNT")));
        serviceCharge.setToAmount(cursor.getDouble(cursor.getColumnIndex("TO_AMOUNT")));
        serviceCharge.setServiceCharge(cursor.getDouble(cursor.getColumnIndex("SERVICE_CHARGE")));
        serviceCharge.setChargeType(cursor.getString(cursor.getColumnIndex("CHARGE_TYPE")));
        serviceCharge.setMembership(cursor.getInt(cursor.getColumnIndex("IS_MEMBERSHIP")));
        serviceCharge.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        serviceCharge.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        serviceCharge.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        serviceCharge.setMembershipTypeId(cursor.getString(cursor.getColumnIndex("MEMBERSHIP_TYPE_ID")));
        serviceCharge.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        serviceCharge.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        serviceCharge.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        serviceCharge.setExtraData(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        return serviceCharge;
    }

    /**
     * Convert model to contentValues
     */
    public static ContentValues toContentValues(PromotionRule serviceCharge) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", serviceCharge.getId());
        contentValues.put("FROM_DATE", serviceCharge.getFromDate());
        contentValues.put("TO_DATE", serviceCharge.getToDate());
        contentValues.put("FROM_AMOUNT", serviceCharge.getFromAmount());
        contentValues.put("TO_AMOUNT", serviceCharge.getToAmount());
        contentValues.put("SERVICE_CHARGE", serviceCharge.getServiceCharge());
        contentValues.put("CHARGE_TYPE", serviceCharge.getChargeType());
        contentValues.put("IS_MEMBERSHIP", serviceCharge.getMembership());
        contentValues.put("TIME_SALE_HOUR_DAY", serviceCharge.getTimeSaleHourDay());
        contentValues.put("TIME_SALE_DATE_WEEK", serviceCharge.getTimeSaleDateWeek());
        contentValues.put("ACTIVE", serviceCharge.getActive());
        contentValues.put("MEMBERSHIP_TYPE_ID", serviceCharge.getMembershipTypeId());
        contentValues.put("BRAND_UID", serviceCharge.getBrandUid());
        contentValues.put("STORE_UID", serviceCharge.getStoreUid());
        contentValues.put("COMPANY_UID", serviceCharge.getCompanyUid());
        // EXTRA_DATA is written from the rule's toJson(), while readServiceCharge passes the
        // stored text back through setExtraData.
        contentValues.put("EXTRA_DATA", serviceCharge.toJson());
        return contentValues;
    }

    /**
     * Query
     */
    public final ArrayList<PromotionRule> getAllServiceCharges() {
        ArrayList<PromotionRule> serviceCharges = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return serviceCharges;
            // Loads every row, active or not, with no date filter and no ordering.
            String query = "SELECT * FROM DM_SERVICECHARGE";
            cursor = readDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                serviceCharges = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        serviceCharges.add(readServiceCharge(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return serviceCharges;
    }

    /**
     * Query active
     */

    public final ArrayList<PromotionRule> getActiveServiceCharges() {
        ArrayList<PromotionRule> serviceCharges = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return serviceCharges;
            // Only the ACTIVE flag is filtered in SQL; the date window is checked per row below.
            String query = "SELECT * FROM DM_SERVICECHARGE WHERE ACTIVE = 1";
            cursor = readDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                serviceCharges = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        PromotionRule serviceCharge = readServiceCharge(cursor);
                        // Inclusive window in epoch milliseconds. With FROM_DATE 1000 and TO_DATE
                        // 2000, a time of 1000 or 2000 keeps the rule and 999 drops it.
                        long time = System.currentTimeMillis();
                        if (time >= serviceCharge.getFromDate()
                                && time <= serviceCharge.getToDate()) {
                            serviceCharges.add(serviceCharge);
                        }
                    } while (cursor.moveToNext());
                }
            }
            // Sorts only after filtering, so the comparator sees just the rules in their window;
            // an exception here is caught like a query failure.
            Collections.sort(serviceCharges, SaleComparators.promotionComparator);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return serviceCharges;
    }

    /**
     * Insert all list PromotionRule
     */
    public final boolean replaceAllServiceCharges(ArrayList objects) {
        // A null list returns false before touching the table. An empty list clears the table and
        // returns true.
        if (objects == null) return false;
        try {
            writeDb.beginTransaction();
            try {
                // A failed delete is rethrown so the outer catch rolls back the transaction before
                // any insert runs.
                writeDb.execSQL("DELETE FROM DM_SERVICECHARGE");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            for (Object object : objects) {
                PromotionRule t = (PromotionRule) object;
                ContentValues cv = toContentValues(t);
                // The row ID returned by insert is not inspected here, so only an exception stops
                // the loop and rolls back the transaction.
                writeDb.insert("DM_SERVICECHARGE", null, cv);
            }
            // Reached only when the delete and every insert finished without an exception, so
            // endTransaction commits the full replacement.
            writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writeDb.endTransaction();
        }
        return false;
    }

    /**
     * Update serviceCharge
     */
    public final void updateServiceCharge(PromotionRule serviceCharge) {
        try {
            ContentValues contentValues = toContentValues(serviceCharge);
            String where = "ID = ?";
            // Matches on ID only. If no row has that ID, nothing is written; there is no insert
            // fallback, unlike replaceServiceCharge.
            writeDb.update("DM_SERVICECHARGE", contentValues, where, new String[]{serviceCharge.getId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any row with the rule's ID and then inserts the new row, without a surrounding
     * transaction. A failed delete is only printed, and the insert is still attempted.
     */
    public final void replaceServiceCharge(PromotionRule serviceCharge) {
        try {
            ContentValues contentValues = toContentValues(serviceCharge);
            String productId = serviceCharge.getId();
            // Delete old service charge
            try {
                String where = "ID = ?";
                writeDb.delete("DM_SERVICECHARGE", where, new String[]{productId});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Insert new service charge
            writeDb.insert("DM_SERVICECHARGE", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
