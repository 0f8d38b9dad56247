/*
 * Reads and writes rows of the DM_PROMOTION SQLite table for the rest of the app through one
 * shared instance, which holds a readable and a writable handle opened once from DatabaseHelper.
 * Queries run raw SQL, turn each row into a PromotionRecord with cursorToPromotion, and close
 * their cursor in a finally block. Writes build their column values with promotionToValues, which
 * uses the same column names, so a stored record reads back field for field. Exceptions are caught
 * and printed rather than passed to callers, and the bulk replace runs its delete and inserts
 * inside one transaction.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.promotion.PromotionRecord;

import java.util.ArrayList;

public class ActionRunnable {

    private static String TAG = "k0";

    private final SQLiteDatabase readDb;

    private final SQLiteDatabase writeDb;

    private static ActionRunnable instance;

    /**
     * The first call builds the instance and later calls return it, whatever context they pass;
     * there is no locking around the null check.
     */
    public static ActionRunnable getInstance(Context context) {
        if (instance == null) {
            instance = new ActionRunnable(context);
        }
        return instance;
    }

    /**
     * The context argument is not used; both handles come from the helper obtained through
     * App.getInstance().
     */
    private ActionRunnable(Context context) {

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    /**
     * The id is bound as a query argument rather than joined into the SQL. If several rows share
     * the id, each pass overwrites component, so the last row wins. Null comes back when readDb is
     * null, no row matches or the query throws.
     */
    public final PromotionRecord getPromotionById(String id) {
        PromotionRecord component = null;
        Cursor cursor = null;
        try {
            if (readDb == null) return component;

            String sql = "SELECT * FROM DM_PROMOTION WHERE PROMOTION_ID = ?";

            cursor = readDb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    component = cursorToPromotion(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return component;
    }

    /**
     * With no rows the initial empty list is returned. If mapping throws partway through, the rows
     * mapped before the failure are still returned.
     */
    public final ArrayList getAllPromotions() {
        ArrayList components = new ArrayList();
        PromotionRecord component;
        Cursor cursor = null;
        try {
            if (readDb == null) return components;

            String sql = "SELECT * FROM DM_PROMOTION";

            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                components = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        component = cursorToPromotion(cursor);
                        components.add(component);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return components;
    }

    /**
     * Same flow as getAllPromotions, limited to rows whose ACTIVE column equals 1.
     */
    public final ArrayList getActivePromotions() {
        ArrayList components = new ArrayList();
        PromotionRecord component;
        Cursor cursor = null;
        try {
            if (readDb == null) return components;

            String sql = "SELECT * FROM DM_PROMOTION WHERE  DM_PROMOTION.ACTIVE = 1";

            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                components = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        component = cursorToPromotion(cursor);
                        components.add(component);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return components;
    }

    // Active promotions whose PROMOTION_ID is not a plain integer
    public final ArrayList getInvalidPromotions() {
        ArrayList components = new ArrayList();
        PromotionRecord component;
        Cursor cursor = null;
        try {
            if (readDb == null) return components;

            // IS NOT treats NULL as a comparable value, so a NULL id (whose cast is also NULL) is
            // not returned. An id such as 'A1' casts to 0, which differs from 'A1', so that row is
            // returned.
            String sql = "SELECT * FROM DM_PROMOTION WHERE  CAST(PROMOTION_ID AS INTEGER) IS NOT PROMOTION_ID AND DM_PROMOTION.ACTIVE = 1";

            cursor = readDb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                components = new ArrayList();
                if (cursor.moveToFirst()) {
                    do {
                        component = cursorToPromotion(cursor);
                        components.add(component);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return components;
    }

    /**
     * Any exception is printed and not rethrown, so callers get no sign of whether a row was
     * stored.
     */
    public final void insertPromotion(PromotionRecord promotion) {
        try {
            ContentValues cv = promotionToValues(promotion);
            writeDb.insert("DM_PROMOTION", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows are matched on PROMOTION_ID, not on the ID column, so every row with that promotion id
     * is overwritten. If none match, nothing is inserted.
     */
    public final void updatePromotion(PromotionRecord promotion) {
        try {
            ContentValues values = promotionToValues(promotion);
            String whereClause = "PROMOTION_ID = ?";
            writeDb.update("DM_PROMOTION", values, whereClause, new String[]{promotion.getPromotionId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null list returns false and leaves the table untouched. An empty list clears the table and
     * returns true. A list element that is not a PromotionRecord throws during the cast, which is
     * caught, returns false and rolls back the delete.
     */
    public final boolean replaceAllPromotions(ArrayList promotionList) {
        if (promotionList == null) return false;
        try {
            writeDb.beginTransaction();
            // A failed delete is logged and rethrown, so no inserts run and the replace is rolled
            // back.
            try {
                writeDb.execSQL("DELETE FROM DM_PROMOTION");
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
            for (int i = 0; i < promotionList.size(); i++) {
                PromotionRecord component = (PromotionRecord) promotionList.get(i);
                ContentValues cv = promotionToValues(component);
                writeDb.insert("DM_PROMOTION", null, cv);
            }
            // Marked successful only after every insert has run. endTransaction commits only when
            // this mark is set and otherwise rolls back.
            writeDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every path, including the return inside the catch, so the transaction is
            // always closed.
            writeDb.endTransaction();
        }
        return true;
    }

    /**
     * Accepts null because callers reach finally with no cursor when readDb is null or rawQuery
     * throws.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Column positions are looked up by name on each call, so the column order of SELECT * does
     * not matter. The description column is read as DESCRIPTIION, the same key promotionToValues
     * writes.
     */
    public static PromotionRecord cursorToPromotion(Cursor cursor) {
        PromotionRecord promotion = new PromotionRecord();
        promotion.setRecordId(cursor.getString(cursor.getColumnIndex("ID")));
        promotion.setPromotionId(cursor.getString(cursor.getColumnIndex("PROMOTION_ID")));
        promotion.setPromotionName(cursor.getString(cursor.getColumnIndex("PROMOTION_NAME")));
        promotion.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        promotion.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        promotion.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        promotion.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        promotion.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        promotion.setPartnerAutoGen(cursor.getInt(cursor.getColumnIndex("PARTNER_AUTO_GEN")));
        return promotion;
    }

    /**
     * Includes the ID column, so an inserted or updated row keeps the record id held by the
     * PromotionRecord.
     */
    public static ContentValues promotionToValues(PromotionRecord promotion) {
        ContentValues values = new ContentValues();
        values.put("ID", promotion.getRecordId());
        values.put("PROMOTION_ID", promotion.getPromotionId());
        values.put("PROMOTION_NAME", promotion.getPromotionName());
        values.put("DESCRIPTIION", promotion.getDescription());
        values.put("ACTIVE", promotion.getActive());
        values.put("STORE_UID", promotion.getStoreUid());
        values.put("BRAND_UID", promotion.getBrandUid());
        values.put("COMPANY_UID", promotion.getCompanyUid());
        values.put("PARTNER_AUTO_GEN", promotion.getPartnerAutoGen());
        return values;
    }


}
