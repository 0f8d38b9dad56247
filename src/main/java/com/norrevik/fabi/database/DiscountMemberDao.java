/*
 * Stores membership discounts in the DM_DISCOUNT_MEMBER table and loads them as
 * MembershipPromotion objects joined with their DM_PROMOTION row. One shared instance opens a
 * readable and a writable handle once and reuses them. Each query runs raw SQL, maps every row
 * through readDiscountMember and closes the cursor in a finally block. If an exception occurs, the
 * query returns the rows it had gathered up to that point. The two active queries also keep only
 * rows whose date window contains the current time and that carry a promotion ID, while writes go
 * through toContentValues and replace the whole table in one transaction.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.Promotion;
import com.norrevik.fabi.model.promotion.MembershipPromotion;

import java.util.ArrayList;

public class DiscountMemberDao {

    /**
     * Both handles come from the shared DatabaseHelper, are opened once in the constructor and are
     * used by every query and write in this class.
     */
    private final SQLiteDatabase readDb, writeDb;
    private static String tag = "s";
    /**
     * Created lazily by getInstance and reused for the life of the process.
     */
    private static DiscountMemberDao instance;

    /**
     * Get singleton
     */
    public static DiscountMemberDao getInstance(Context context) {
        // The first call builds the DAO and opens its handles; every later call returns that same
        // object.
        if (DiscountMemberDao.instance == null) {
            DiscountMemberDao.instance = new DiscountMemberDao(context);
        }

        return DiscountMemberDao.instance;
    }

    /**
     * Constructor
     */
    private DiscountMemberDao(Context context) {
        // The helper is taken from the application instance, and both handles are opened here once
        // rather than per call.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }


    /**
     * Null-safe so the finally blocks can call it even when an early return or a failing rawQuery
     * left the cursor null.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Read
     */
    public static MembershipPromotion readDiscountMember(Cursor cursor) {
        // Reads the cursor's current row by column name, so the query must expose each of these
        // columns under exactly this name, including the DESCRIPTIION alias produced by the
        // SELECTs below.
        MembershipPromotion discountMember = new MembershipPromotion();
        discountMember.setRecordId(cursor.getString(cursor.getColumnIndex("DISCOUNT_ID")));
        discountMember.setTaDiscount(cursor.getDouble(cursor.getColumnIndex("TA_DISCOUNT")));
        discountMember.setOtsDiscount(cursor.getDouble(cursor.getColumnIndex("OTS_DISCOUNT")));
        discountMember.setIsAll(cursor.getInt(cursor.getColumnIndex("IS_ALL")));
        discountMember.setIsType(cursor.getInt(cursor.getColumnIndex("IS_TYPE")));
        discountMember.setIsItem(cursor.getInt(cursor.getColumnIndex("IS_ITEM")));
        discountMember.setTypeId(cursor.getString(cursor.getColumnIndex("TYPE_ID")));
        discountMember.setItemId(cursor.getString(cursor.getColumnIndex("ITEM_ID")));
        discountMember.setDiscountType(cursor.getString(cursor.getColumnIndex("DISCOUNT_TYPE")));
        discountMember.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        discountMember.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        discountMember.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        discountMember.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        discountMember.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        discountMember.setExtraDataJson(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        discountMember.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        discountMember.setBirthOtsDiscount(cursor.getDouble(cursor.getColumnIndex("BIRTH_OTS_DISCOUNT")));
        discountMember.setBirthTaDiscount(cursor.getDouble(cursor.getColumnIndex("BIRTH_TA_DISCOUNT")));
        discountMember.setBirthTimeRangeApply(cursor.getInt(cursor.getColumnIndex("BIRTH_RANGE")));
        discountMember.setMembershipTypeId(cursor.getString(cursor.getColumnIndex("MEMBERSHIP_TYPE")));
        discountMember.setMembershipTypeName(cursor.getString(cursor.getColumnIndex("MEMBERSHIP_NAME")));
        // In the queries this column is DM_PROMOTION.ID, so it is null for a discount with no
        // matching promotion row.
        discountMember.setPromotionUid(cursor.getString(cursor.getColumnIndex("PROMOTION_UID")));

        // Promotion columns are only present when the promotion table is joined
        int nameCol = cursor.getColumnIndex("PROMOTION_NAME");
        // getColumnIndex returns -1 for a column the cursor lacks, and the promotion name is then
        // left unset instead of failing the read.
        if (nameCol != -1) discountMember.setPromotionName(cursor.getString(nameCol));

        int idCol = cursor.getColumnIndex("PROMOTION_ID");
        if (idCol != -1) discountMember.setPromotionId(cursor.getString(idCol));
        return discountMember;
    }

    /**
     * Convert model to contentValues
     */
    public static ContentValues toContentValues(MembershipPromotion discountMember) {
        // Builds one DM_DISCOUNT_MEMBER row; PROMOTION_NAME and PROMOTION_ID are not written
        // because the queries take them from the joined DM_PROMOTION table.
        ContentValues contentValues = new ContentValues();
        contentValues.put("DISCOUNT_ID", discountMember.getRecordId());
        contentValues.put("TA_DISCOUNT", discountMember.getTaDiscount());
        contentValues.put("OTS_DISCOUNT", discountMember.getOtsDiscount());
        contentValues.put("IS_ALL", discountMember.getIsAll());
        contentValues.put("IS_TYPE", discountMember.getIsType());
        contentValues.put("IS_ITEM", discountMember.getIsItem());
        contentValues.put("TYPE_ID", discountMember.getTypeId());
        contentValues.put("ITEM_ID", discountMember.getItemId());
        contentValues.put("DISCOUNT_TYPE", discountMember.getDiscountType());
        contentValues.put("FROM_DATE", discountMember.getFromDate());
        contentValues.put("TO_DATE", discountMember.getToDate());
        contentValues.put("TIME_SALE_HOUR_DAY", discountMember.getTimeSaleHourDay());
        contentValues.put("TIME_SALE_DATE_WEEK", discountMember.getTimeSaleDateWeek());
        contentValues.put("DESCRIPTIION", discountMember.getDescription());
        contentValues.put("EXTRA_DATA", discountMember.getExtraDataJson());
        contentValues.put("ACTIVE", discountMember.getActive());
        contentValues.put("MEMBERSHIP_TYPE", discountMember.getMembershipTypeId());
        contentValues.put("MEMBERSHIP_NAME", discountMember.getMembershipTypeName());
        contentValues.put("BIRTH_OTS_DISCOUNT", discountMember.getBirthOtsDiscount());
        contentValues.put("BIRTH_TA_DISCOUNT", discountMember.getBirthTaDiscount());
        contentValues.put("BIRTH_RANGE", discountMember.getBirthTimeRangeApply());
        // This is the key the queries join on against DM_PROMOTION.ID.
        contentValues.put("PROMOTION_UID", discountMember.getPromotionUid());
        return contentValues;
    }

    /**
     * Query
     */
    public final ArrayList<MembershipPromotion> getAllDiscountMembers() {
        ArrayList<MembershipPromotion> discountMembers = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Without a read handle the method returns an empty list and runs no query.
            if (readDb == null) return discountMembers;
            // ACTIVE exists in both tables, so the DM_DISCOUNT_MEMBER columns are qualified and
            // aliased back to bare names that readDiscountMember can find. The LEFT JOIN keeps
            // discounts that have no promotion, with null promotion columns. The sort is ascending
            // on DM_PROMOTION.ACTIVE, so unmatched rows (NULL) come first, then 0, then 1, and
            // each group is sorted by promotion name.
            String query = "SELECT DM_DISCOUNT_MEMBER.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT_MEMBER.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , " +
                    "BIRTH_TA_DISCOUNT  , BIRTH_OTS_DISCOUNT  , BIRTH_RANGE  , MEMBERSHIP_TYPE  , MEMBERSHIP_NAME  , EXTRA_DATA  , " +
                    "IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , FROM_DATE  , TO_DATE  , " +
                    "TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT_MEMBER.DESCRIPTIION  AS DESCRIPTIION , " +
                    "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   " +
                    "FROM DM_DISCOUNT_MEMBER LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_MEMBER.PROMOTION_UID " +
                    "ORDER BY DM_PROMOTION.ACTIVE , DM_PROMOTION.PROMOTION_NAME ASC";
            cursor = readDb.rawQuery(query, null);
            // An empty result skips the loop and returns the empty list.
            if (cursor != null && cursor.getCount() > 0) {
                discountMembers = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        discountMembers.add(readDiscountMember(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // The error is only printed, and any rows added before the failure are still returned.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discountMembers;
    }

    /**
     * Query active
     */

    public final ArrayList<MembershipPromotion> getActiveDiscountMembers() {
        ArrayList<MembershipPromotion> discountMembers = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return discountMembers;
            // The condition on DM_PROMOTION.ACTIVE also drops discounts with no matching
            // promotion, because NULL = 1 is not true, so only discounts linked to an active
            // promotion come back.
            String query = "SELECT DM_DISCOUNT_MEMBER.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT_MEMBER.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , " +
                    "BIRTH_TA_DISCOUNT  , BIRTH_OTS_DISCOUNT  , BIRTH_RANGE  , MEMBERSHIP_TYPE  , MEMBERSHIP_NAME  , EXTRA_DATA  , " +
                    "IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , FROM_DATE  , TO_DATE  , " +
                    "TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT_MEMBER.DESCRIPTIION  AS DESCRIPTIION , " +
                    "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   " +
                    "FROM DM_DISCOUNT_MEMBER LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_MEMBER.PROMOTION_UID " +
                    "WHERE DM_DISCOUNT_MEMBER.ACTIVE = 1 AND DM_PROMOTION.ACTIVE = 1 ";
            cursor = readDb.rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                discountMembers = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        MembershipPromotion discountMember = readDiscountMember(cursor);
                        // Window check against epoch milliseconds, inclusive at both ends. With
                        // FROM_DATE 1000 and TO_DATE 2000, a now of 1500 or 2000 keeps the row and
                        // 2001 drops it. TextUtils.isEmpty rejects both a null and an empty
                        // promotion ID.
                        long now = System.currentTimeMillis();
                        if (now >= discountMember.getFromDate()
                                && now <= discountMember.getToDate()
                                && !TextUtils.isEmpty(discountMember.getPromotionId())) {
                            discountMembers.add(discountMember);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discountMembers;
    }

    /**
     * Query active discountMember by membership
     */

    public final ArrayList<Promotion> getDiscountMembersByMembership(String membershipId) {
        // Declared as a Promotion list, but every element is a MembershipPromotion built by
        // readDiscountMember.
        ArrayList<Promotion> discountMembers = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (readDb == null) return discountMembers;
            String query = "SELECT DM_DISCOUNT_MEMBER.DISCOUNT_ID AS  DISCOUNT_ID  , DM_DISCOUNT_MEMBER.ACTIVE AS ACTIVE, TA_DISCOUNT  , OTS_DISCOUNT  , " +
                    "BIRTH_TA_DISCOUNT  , BIRTH_OTS_DISCOUNT  , BIRTH_RANGE  , MEMBERSHIP_TYPE  , MEMBERSHIP_NAME  , EXTRA_DATA  , " +
                    "IS_ALL  , IS_TYPE  , IS_ITEM  , TYPE_ID  , ITEM_ID  , DISCOUNT_TYPE  , FROM_DATE  , TO_DATE  , " +
                    "TIME_SALE_HOUR_DAY  , TIME_SALE_DATE_WEEK  , DM_DISCOUNT_MEMBER.DESCRIPTIION  AS DESCRIPTIION , " +
                    "DM_PROMOTION.ID AS PROMOTION_UID , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME   " +
                    "FROM DM_DISCOUNT_MEMBER LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_DISCOUNT_MEMBER.PROMOTION_UID " +
                    "WHERE DM_DISCOUNT_MEMBER.ACTIVE = 1 AND DM_PROMOTION.ACTIVE = 1 AND MEMBERSHIP_TYPE = ?";
            // The membership ID is bound as a parameter to MEMBERSHIP_TYPE, not pasted into the
            // SQL.
            cursor = readDb.rawQuery(query, new String[]{membershipId});
            if (cursor != null && cursor.getCount() > 0) {
                discountMembers = new ArrayList<>();
                if (cursor.moveToFirst()) {
                    do {
                        Promotion discountMember = readDiscountMember(cursor);
                        long now = System.currentTimeMillis();
                        // Uses the same inclusive date window and non-empty promotion ID filter as
                        // getActiveDiscountMembers.
                        if (now >= discountMember.getFromDate()
                                && now <= discountMember.getToDate()
                                && !TextUtils.isEmpty(discountMember.getPromotionId())) {
                            discountMembers.add(discountMember);
                        }
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return discountMembers;
    }

    /**
     * Insert all list discountMember
     */
    public final boolean replaceAllDiscountMembers(ArrayList objects) {
        // A null list returns false before any transaction starts. An empty list deletes every row
        // and returns true.
        if (objects == null) return false;
        try {
            // The delete and all inserts share one transaction, so the delete is undone if any
            // later step fails.
            writeDb.beginTransaction();
            try {
                // A failed delete is logged and rethrown, so no inserts run and the replace is
                // rolled back.
                writeDb.execSQL("DELETE   FROM DM_DISCOUNT_MEMBER");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            for (Object object : objects) {
                // An element of another type throws ClassCastException, which the outer catch
                // prints, and the transaction rolls back with a false result.
                MembershipPromotion t = (MembershipPromotion) object;
                ContentValues cv = toContentValues(t);
                // insert reports a failed row by returning -1 rather than throwing. Such a row
                // stops the replace, and the transaction is rolled back.
                if (writeDb.insert("DM_DISCOUNT_MEMBER", null, cv) == -1) return false;
            }
            // Marked successful only after every row is inserted, so the commit in endTransaction
            // covers the full set.
            writeDb.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return false, and commits only when
            // setTransactionSuccessful was reached; otherwise it rolls back.
            writeDb.endTransaction();
        }
        return false;
    }

}
