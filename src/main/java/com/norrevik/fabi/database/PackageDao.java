/*
 * Maps rows of the DM_PACKAGE table to and from ComboDto objects and runs reads and writes through
 * one shared pair of database handles. A lazily created singleton opens a readable and a writable
 * database from the helper. The static readPackage and toContentValues methods translate between
 * cursor columns and DTO fields, and the instance methods use them for updates, full-table
 * replacement, single saves and queries. Each write method clears the global item cache after
 * writing. getAll joins DM_PROMOTION to fill the promotion fields, while getByPackageId reads
 * DM_PACKAGE alone.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.util.PerfLog;

import java.util.ArrayList;

import combo.ComboDto;
import app.config.PosSettings;

public class PackageDao {
    /**
     * Created on the first getInstance call and reused after that, so all callers share the same
     * two database handles.
     */
    private static PackageDao instance;
    private final SQLiteDatabase readDb;
    private final SQLiteDatabase writeDb;
    private static String tag = "n";

    /**
     * The context argument is not used; the helper is obtained from the application instance.
     */
    private PackageDao(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = databaseHelper.openReadableDb();
        writeDb = databaseHelper.openWritableDb();
    }

    /**
     * Returns the existing instance when there is one, so the context passed on later calls has no
     * effect.
     */
    public static PackageDao getInstance(Context context) {
        if (instance == null) {
            instance = new PackageDao(context);
        }
        return instance;
    }

    /**
     * Reads the row the cursor is positioned on, so the caller must move the cursor first. Every
     * column read here must exist in the result, except PROMOTION_NAME and PROMOTION_ID, which are
     * checked below. Column names such as PAKAGE_NAME and DESCRIPTIION must match the spellings
     * used in toContentValues and the table.
     */
    public static ComboDto readPackage(Cursor cursor) {
        ComboDto combo = new ComboDto();
        combo.setId(cursor.getString(cursor.getColumnIndex("ID")));
        combo.setPackageId(cursor.getString(cursor.getColumnIndex("PACKAGE_ID")));
        combo.setPackageName(cursor.getString(cursor.getColumnIndex("PAKAGE_NAME")));
        combo.setTaValue(cursor.getDouble(cursor.getColumnIndex("TA_VALUE")));
        combo.setOtsValue(cursor.getDouble(cursor.getColumnIndex("OTS_VALUE")));
        combo.setVatTaxRate(cursor.getDouble(cursor.getColumnIndex("VAT_TAX_RATE")));
        combo.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        combo.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        combo.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        combo.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        combo.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        combo.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        combo.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        combo.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        combo.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        combo.setPromotionUid(cursor.getString(cursor.getColumnIndex("PROMOTION_UID")));
        combo.setPackageDetail(cursor.getString(cursor.getColumnIndex("PACKAGE_DETAIL")));
        // getColumnIndex returns -1 when a column is absent. These two columns come only from the
        // getAll join, so rows read through getByPackageId's SELECT * leave them unset.
        int promoNameIndex = cursor.getColumnIndex("PROMOTION_NAME");
        if (promoNameIndex != -1) combo.setPromotionName(cursor.getString(promoNameIndex));
        int promoIdIndex = cursor.getColumnIndex("PROMOTION_ID");
        if (promoIdIndex != -1) combo.setPromotionId(cursor.getString(promoIdIndex));
        combo.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));
        combo.setItemColor(cursor.getString(cursor.getColumnIndex("ITEM_COLOR")));
        combo.setImagePath(cursor.getString(cursor.getColumnIndex("IMAGE_PATH")));
        combo.setImagePathThumb(cursor.getString(cursor.getColumnIndex("IMAGE_PATH_THUMB")));
        combo.setExtraData(cursor.getString(cursor.getColumnIndex("EXTRA_DATA")));
        combo.setItemType(cursor.getString(cursor.getColumnIndex("ITEM_TYPE")));
        combo.setItemClass(cursor.getString(cursor.getColumnIndex("ITEM_CLASS")));
        return combo;
    }

    /**
     * Checks the row's active flag, date range, weekday and hour window and
     * the ignored item types without reading the full DTO.
     *
     * @return {@code true} when the row passes every check; {@code false} otherwise.
     */
    public static boolean matchesFilter(Cursor cursor, PosSettings settings) {
        // Each field is set just before the ComboDto check that reads it, and the method returns
        // at the first failure. For example, a row with ACTIVE = 0 returns false before its dates
        // or sale times are read.
        ComboDto combo = new ComboDto();
        combo.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        if (combo.getActive() == 0) return false;
        combo.setFromDate(cursor.getLong(cursor.getColumnIndex("FROM_DATE")));
        combo.setToDate(cursor.getLong(cursor.getColumnIndex("TO_DATE")));
        if (!combo.isInDateRange()) return false;
        combo.setTimeSaleDateWeek(cursor.getInt(cursor.getColumnIndex("TIME_SALE_DATE_WEEK")));
        if (!combo.isInSaleDay()) return false;
        combo.setTimeSaleHourDay(cursor.getInt(cursor.getColumnIndex("TIME_SALE_HOUR_DAY")));
        if (!combo.isInSaleHour()) return false;
        combo.setItemType(cursor.getString(cursor.getColumnIndex("ITEM_TYPE")));
        return !settings.containsItemTypeIgnore(combo.getItemType());
    }

    /**
     * Keys are the table's column names. PROMOTION_NAME and PROMOTION_ID are not written, because
     * they come from DM_PROMOTION.
     */
    public static ContentValues toContentValues(ComboDto combo) {
        ContentValues cv = new ContentValues();
        cv.put("ID", combo.getId());
        cv.put("PACKAGE_ID", combo.getPackageId());
        cv.put("PAKAGE_NAME", combo.getPackageName());
        cv.put("TA_VALUE", combo.getTaValue());
        cv.put("OTS_VALUE", combo.getOtsValue());
        cv.put("VAT_TAX_RATE", combo.getVatTaxRate());
        cv.put("FROM_DATE", combo.getFromDate());
        cv.put("TO_DATE", combo.getToDate());
        cv.put("TIME_SALE_HOUR_DAY", combo.getTimeSaleHourDay());
        cv.put("TIME_SALE_DATE_WEEK", combo.getTimeSaleDateWeek());
        cv.put("DESCRIPTIION", combo.getDescription());
        cv.put("ACTIVE", combo.getActive());
        cv.put("BRAND_UID", combo.getBrandUid());
        cv.put("STORE_UID", combo.getStoreUid());
        cv.put("COMPANY_UID", combo.getCompanyUid());
        cv.put("PROMOTION_UID", combo.getPromotionUid());
        cv.put("PACKAGE_DETAIL", combo.getPackageDetail());
        cv.put("SORT", combo.getSort());

        cv.put("ITEM_COLOR", combo.getItemColor());
        cv.put("IMAGE_PATH", combo.getImagePath());
        cv.put("IMAGE_PATH_THUMB", combo.getImagePathThumb());
        cv.put("EXTRA_DATA", combo.getExtraData());
        // When either object is null, its key is left out. On insert the column then gets its
        // default, and on update it keeps its stored value. readPackage never reads these two id
        // columns back.
        if (combo.getItemTypeObject() != null)
            cv.put("ITEM_TYPE_ID", combo.getItemTypeObject().getItemTypeId());//itemtype
        if (combo.getItemClassObject() != null)
            cv.put("ITEM_CLASS_ID", combo.getItemClassObject().getId());//itemclass
        cv.put("ITEM_TYPE", combo.getItemType());
        cv.put("ITEM_CLASS", combo.getItemClass());
        return cv;
    }

    /**
     * Matches rows by PACKAGE_ID. If no row matches, nothing is written and nothing is inserted.
     * Exceptions are printed and swallowed, and the cache is cleared either way.
     */
    public final void update(ComboDto combo) {
        try {
            ContentValues cv = toContentValues(combo);
            StringBuilder str = new StringBuilder("PACKAGE_ID = ?");
            // The values include ID, so a matched row's ID column is overwritten too.
            writeDb.update("DM_PACKAGE", cv, str.toString(), new String[]{combo.getPackageId()});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GlobalDataBussiness.clearGlobalItemCache();
    }

    /**
     * Replace the entire DM_PACKAGE table in a single transaction.
     */
    public final boolean replaceAll(ArrayList<ComboDto> combos) {
        // A null list returns false without touching the table or the cache. An empty list clears
        // the table and returns true.
        if (combos == null) return false;
        long startNs = System.nanoTime();
        boolean success = false;
        try {
            writeDb.beginTransaction();
            try {
                writeDb.execSQL("DELETE FROM DM_PACKAGE");
            } catch (Exception ex) {
                ex.printStackTrace();
                // Rethrowing skips setTransactionSuccessful, so endTransaction rolls back and the
                // old rows stay.
                throw ex;
            }
            for (ComboDto combo : combos) {
                // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
                // That result is not checked here, so the transaction still commits the other
                // rows.
                writeDb.insert("DM_PACKAGE", null, toContentValues(combo));
            }
            writeDb.setTransactionSuccessful();
            success = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise the delete and any
            // inserts are rolled back.
            writeDb.endTransaction();
        }
        // Records elapsed time from startNs, the number of rows passed in and whether the commit
        // was reached.
        PerfLog.log("combo_write", startNs, "rows", combos.size(), "ok", success);
        GlobalDataBussiness.clearGlobalItemCache();
        return success;
    }

    /**
     * Replaces one package by deleting every row with its PACKAGE_ID and then inserting the new
     * values. The two steps run outside a transaction. A failed delete is only printed, and the
     * insert is still attempted.
     */
    public final void save(ComboDto combo) {
        try {
            ContentValues cv = toContentValues(combo);
            StringBuilder str = new StringBuilder("PACKAGE_ID = ?");
            try {
                writeDb.delete("DM_PACKAGE", str.toString(), new String[]{combo.getPackageId()});
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            GlobalDataBussiness.clearGlobalItemCache();
            writeDb.insert("DM_PACKAGE", null, cv);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        GlobalDataBussiness.clearGlobalItemCache();
    }

    public final ArrayList<ComboDto> getAll() {
        ArrayList<ComboDto> list = new ArrayList<ComboDto>();
        // The LEFT JOIN keeps packages with no matching promotion, and their PROMOTION_* fields
        // are null. PROMOTION_UID is taken from DM_PROMOTION.ID, so it is also null when no
        // promotion matches, even if DM_PACKAGE.PROMOTION_UID holds a value. Higher SORT values
        // come first, so a package with SORT 5 is listed before one with SORT 2.
        String sql = "SELECT DM_PACKAGE.PACKAGE_ID AS  PACKAGE_ID "
                + " , DM_PACKAGE.ACTIVE AS ACTIVE"
                + ", DM_PACKAGE.ID AS ID"
                + ", PAKAGE_NAME "
                + " , TA_VALUE "
                + " , IMAGE_PATH "
                + " , IMAGE_PATH_THUMB "
                + " , ITEM_COLOR"
                + " , OTS_VALUE "
                + " , VAT_TAX_RATE "
                + " , FROM_DATE "
                + " , TO_DATE "
                + " , SORT"
                + " , TIME_SALE_HOUR_DAY "
                + " , TIME_SALE_DATE_WEEK "
                + " , EXTRA_DATA"
                + " , ITEM_TYPE"
                + " , ITEM_CLASS"
                + " , PACKAGE_DETAIL"
                + " , DM_PACKAGE.DESCRIPTIION  AS DESCRIPTIION"
                + " , DM_PACKAGE.BRAND_UID  AS BRAND_UID"
                + " , DM_PACKAGE.STORE_UID  AS STORE_UID"
                + " , DM_PACKAGE.COMPANY_UID  AS COMPANY_UID"
                + " , DM_PROMOTION.ID AS PROMOTION_UID"
                + " , DM_PROMOTION.PROMOTION_ID AS PROMOTION_ID"
                + " , DM_PROMOTION.PROMOTION_NAME AS PROMOTION_NAME "
                + "  FROM DM_PACKAGE "
                + "LEFT JOIN DM_PROMOTION ON  DM_PROMOTION.ID = DM_PACKAGE.PROMOTION_UID ORDER BY DM_PACKAGE.SORT DESC";
        Cursor cursor = null;
        try {
            // With no readable database the method returns an empty list, never null.
            if (readDb == null)
                return list;
            cursor = readDb.rawQuery(sql, null);
            // An empty result and a failed query both return an empty list.
            if (cursor.getCount() > 0) {
                list = new ArrayList<ComboDto>();
                if (cursor.moveToFirst()) {
                    do {
                        ComboDto combo = readPackage(cursor);
                        list.add(combo);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Single-package lookup by PACKAGE_ID.
     */
    public final ComboDto getByPackageId(String idPackage) {
        // Returns null when no row matches, when the database is missing or when the query fails.
        // If several rows share the id, each one overwrites combo, so the last row read is
        // returned. PROMOTION_UID here is the package's own column, not the joined promotion id.
        Cursor cursor = null;
        ComboDto combo = null;
        try {
            if (readDb == null)
                return combo;
            String sql = "SELECT * FROM DM_PACKAGE WHERE PACKAGE_ID = ?";
            cursor = readDb.rawQuery(sql, new String[]{idPackage});
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    combo = readPackage(cursor);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return combo;
    }

}
