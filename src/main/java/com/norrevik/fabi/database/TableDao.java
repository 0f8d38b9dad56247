/*
 * Reads and writes dining-table rows in DM_TABLE of a shared SQLite database, joining DM_AREA for
 * the area name and PM_SALE for the state of open sales. One lazily created instance holds a
 * readable and a writable handle from DatabaseHelper. Each query builds its SQL, walks the cursor,
 * turns table rows into DiningTable objects through readTable or readTableBasic, and closes the
 * cursor in a finally block. Several map queries also load open merge sales, through getMergeSales
 * or an inline copy of its query, and use each sale's comma-separated MERGE_TABLE list to drop
 * tables or tag them with that sale's TRAN_ID. Writes go through toContentValues, which fixes the
 * stored column set. Errors are printed rather than thrown, and the caller gets an empty or
 * partial list, 0, false or null instead.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.constants.TableConstants;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PerfLog;

import java.util.ArrayList;

/**
 * Callers get the shared instance from getInstance. The list methods return raw ArrayLists whose
 * elements are DiningTable, except getMergeSales, whose elements are Sale.
 */
public class TableDao {
    private static String TAG = "y0";

    /**
     * Readable handle used by every query. Each query method checks it for null first and returns
     * an empty list, 0 or null without querying.
     */
    private final SQLiteDatabase readDb;
    /**
     * Writable handle used by saveTable, updateTable and replaceAllTables; unlike readDb, those
     * methods do not check it for null.
     */
    private final SQLiteDatabase writeDb;

    /**
     * Created on the first getInstance call and never cleared by this class.
     */
    private static TableDao instance;

    /**
     * The context argument is not used; the helper always comes from App.getInstance(). Both
     * handles are opened once here and reused by all later calls.
     */
    private TableDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readDb = dbHelper.openReadableDb();
        writeDb = dbHelper.openWritableDb();
    }

    /**
     * Null-tolerant close used in every finally block, since a query can fail before the cursor is
     * assigned.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Lazy singleton: the first call creates the DAO and opens both handles, and later calls
     * return the same instance whatever context they pass.
     */
    public static TableDao getInstance(Context ctx) {
        if (instance == null) {
            instance = new TableDao(ctx);
        }
        return instance;
    }

    /**
     * Maps a row to a DiningTable with master-data fields only. The twelve columns from TABLE_ID
     * to SORT are read without a presence check, so any query feeding this must select them.
     * getTableByIdWithSale does so with DM_TABLE.*.
     */
    public static DiningTable readTableBasic(Cursor cursor) {
        DiningTable obj = new DiningTable();
        obj.setTableId(cursor.getString(cursor.getColumnIndex("TABLE_ID")));
        obj.setTableName(cursor.getString(cursor.getColumnIndex("TABLE_NAME")));
        obj.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        obj.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        obj.setAreaId(cursor.getString(cursor.getColumnIndex("AREA_ID")));
        obj.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        obj.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        obj.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        obj.setId(cursor.getString(cursor.getColumnIndex("ID")));
        obj.setAreaUid(cursor.getString(cursor.getColumnIndex("AREA_UID")));
        obj.setSourceId(cursor.getString(cursor.getColumnIndex("SOURCE_ID")));
        obj.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

        // EXTRA_TABLE and AREA_NAME are optional. getColumnIndex returns -1 when the query did not
        // select them, and the field is then left unset.
        int idxExtraTable = cursor.getColumnIndex("EXTRA_TABLE");
        if (idxExtraTable != -1) {
            obj.setExtraDataJson(cursor.getString(idxExtraTable));
        }

        int idxArea = cursor.getColumnIndex("AREA_NAME");
        if (idxArea != -1) {
            obj.setAreaName(cursor.getString(idxArea));
        }

        return obj;
    }

    /**
     * Same master-data mapping as readTableBasic, plus optional sale columns that only the PM_SALE
     * joins select. Each one is guarded by a -1 check, so the same reader also serves the plain
     * DM_TABLE queries. For those, every sale field stays at the DiningTable default.
     */
    public static DiningTable readTable(Cursor cursor) {
        DiningTable obj = new DiningTable();
        obj.setTableId(cursor.getString(cursor.getColumnIndex("TABLE_ID")));
        obj.setTableName(cursor.getString(cursor.getColumnIndex("TABLE_NAME")));
        obj.setDescription(cursor.getString(cursor.getColumnIndex("DESCRIPTIION")));
        obj.setActive(cursor.getInt(cursor.getColumnIndex("ACTIVE")));
        obj.setAreaId(cursor.getString(cursor.getColumnIndex("AREA_ID")));
        obj.setBrandUid(cursor.getString(cursor.getColumnIndex("BRAND_UID")));
        obj.setStoreUid(cursor.getString(cursor.getColumnIndex("STORE_UID")));
        obj.setCompanyUid(cursor.getString(cursor.getColumnIndex("COMPANY_UID")));
        obj.setId(cursor.getString(cursor.getColumnIndex("ID")));
        obj.setAreaUid(cursor.getString(cursor.getColumnIndex("AREA_UID")));
        obj.setSourceId(cursor.getString(cursor.getColumnIndex("SOURCE_ID")));
        obj.setSort(cursor.getInt(cursor.getColumnIndex("SORT")));

        int idxExtraTable = cursor.getColumnIndex("EXTRA_TABLE");
        if (idxExtraTable != -1) {
            obj.setExtraDataJson(cursor.getString(idxExtraTable));
        }

        int idxArea = cursor.getColumnIndex("AREA_NAME");
        if (idxArea != -1) {
            obj.setAreaName(cursor.getString(idxArea));
        }


        // In the map queries this is the COUNT of joined PM_SALE rows; in getTablesByArea it is
        // COUNT(DM_TABLE.TABLE_ID) instead.
        int idxTabelSaleCount = cursor.getColumnIndex("SALE_ON_BOARD");
        if (idxTabelSaleCount != -1) {
            obj.setSaleOnBoard(cursor.getInt(idxTabelSaleCount));
        }

        // A grouped row carries one TRAN_ID even when several sales are joined. haveOrder is set
        // only when that value is non-empty, so NULL (no sale) and "" both leave it unset.
        int idxTranIdGroup = cursor.getColumnIndex("TRAN_ID");
        if (idxTranIdGroup != -1) {
            String saleId = cursor.getString(idxTranIdGroup);
            if (!TextUtils.isEmpty(saleId)) {
                obj.setHaveOrder(true);
            }
        }


        // EXTRA_DATA is sale JSON. A parse failure is printed and treated like a missing value.
        // For a table without a sale the column is NULL and Gson returns null, so nothing is set.
        // The print state is set only when the parsed check-list count is above 0.
        int idxExtraData = cursor.getColumnIndex("EXTRA_DATA");
        if (idxExtraData != -1) {
            String extraData = cursor.getString(idxExtraData);
            SaleData saleData = null;
            try {
                saleData = App.getInstance().getGson().fromJson(extraData, SaleData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (saleData != null) {
                if (saleData.getCheckListCount() > 0) {
                    obj.setPrintState(saleData.getPrintPriceTemp(), true);
                }
            }
        }

        int idxItemNotDone = cursor.getColumnIndex("ITEM_NOT_DONE");
        if (idxItemNotDone != -1) {
            obj.setItemNotDone(cursor.getDouble(idxItemNotDone));
        }

        int idxTotalAmount = cursor.getColumnIndex("TOTAL_AMOUNT");
        if (idxTotalAmount != -1) {
            obj.setTotalAmount(cursor.getDouble(idxTotalAmount));
        }


        // Only a positive LAST_ORDER is copied, so 0 or a negative value leaves lastOrder at the
        // DiningTable default.
        int idxLastMinute = cursor.getColumnIndex("LAST_ORDER");
        if (idxLastMinute != -1) {
            long lastMinute = cursor.getLong(idxLastMinute);
            if (lastMinute > 0) {
                obj.setLastOrder(lastMinute);
            }
        }


        return obj;
    }

    /**
     * Builds the thirteen DM_TABLE columns written by saveTable, updateTable and replaceAllTables.
     * AREA_NAME and all sale fields are not stored, so they exist only on objects read through the
     * joins.
     */
    public static ContentValues toContentValues(DiningTable obj) {
        ContentValues values = new ContentValues();
        values.put("TABLE_ID", obj.getTableId());
        values.put("TABLE_NAME", obj.getTableName());
        values.put("DESCRIPTIION", obj.getDescription());
        values.put("ACTIVE", obj.getActive());
        values.put("AREA_ID", obj.getAreaId());
        values.put("BRAND_UID", obj.getBrandUid());
        values.put("STORE_UID", obj.getStoreUid());
        values.put("COMPANY_UID", obj.getCompanyUid());
        values.put("SOURCE_ID", obj.getSourceId());
        values.put("AREA_UID", obj.getAreaUid());
        values.put("SORT", obj.getSort());
        values.put("ID", obj.getId());
        values.put("EXTRA_TABLE", obj.getExtraDataJson());

        return values;
    }


    /**
     * Lists active tables in active areas that have no joined sale and are not matched by an open
     * merge sale, ordered by area and then by table sort. The merge sales are loaded first so that
     * each row can be checked as it is read.
     */
    public final ArrayList getVisibleTables() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }
            // Loaded once per call and checked against every row below.
            ArrayList<Sale> tranIdGroupList = getMergeSales();
            // COUNT(PM_SALE.TABLE_ID) counts the PM_SALE rows joined to each table. A table with
            // no sale yields one LEFT JOIN row whose sale columns are NULL, so SALE_ON_BOARD is 0;
            // a table with two sales gets 2. The other PM_SALE columns are bare columns in a
            // grouped query, so SQLite takes them from one row of the group, not from a chosen
            // sale. The ORDER BY inside the IN subquery does not change result order; only the
            // outer ORDER BY does, with rowid breaking ties on equal SORT.
            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD , DM_AREA.AREA_ID AS AREA_ID   FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID WHERE DM_TABLE.AREA_ID IN ( SELECT AREA_ID FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC  ) " +
                    "" +
                    " AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_AREA.SORT , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);

                            // Tables with a joined TRAN_ID are never added. The containsTable test
                            // below runs for every row, and remove(Object), which goes by
                            // DiningTable.equals, takes the table out again when the test returns
                            // true for the merge-sale list.
                            if (!table.isHaveOrder()) {
                                tableList.add(table);
                            }

                            if (table.containsTable(tranIdGroupList)) {
                                tableList.remove(table);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is printed and the list built so far is returned, so a failed query
            // shows up as a short or empty list.
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Same query and order as getVisibleTables, but tables with a sale are kept. Only tables for
     * which containsTable returns true against the open merge sales are dropped. Sale count,
     * haveOrder, totals and print state come from the joined sale row.
     */
    public final ArrayList getAllTablesWithSale() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }
            ArrayList<Sale> tranIdGroupList = getMergeSales();
            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD , DM_AREA.AREA_ID AS AREA_ID   FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID WHERE DM_TABLE.AREA_ID IN ( SELECT AREA_ID FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC  ) " +
                    "" +
                    " AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_AREA.SORT , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            // Each table is added first and removed right away when matched, so
                            // the final list keeps cursor order.
                            tableList.add(table);

                            if (table.containsTable(tranIdGroupList)) {
                                tableList.remove(table);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }


    /**
     * Runs the same map query as getVisibleTables without loading merge sales, and applies the
     * opposite haveOrder filter. It keeps only tables whose grouped row has a non-empty TRAN_ID,
     * that is, tables with at least one joined sale.
     */
    public final ArrayList getMergedTables() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }
            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD , DM_AREA.AREA_ID AS AREA_ID   FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID WHERE DM_TABLE.AREA_ID IN ( SELECT AREA_ID FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC  ) " +
                    " AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_AREA.SORT , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";
            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            if (table.isHaveOrder()) {
                                tableList.add(table);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Counts active tables in active areas. The WHERE test on DM_AREA.ACTIVE makes the LEFT JOIN
     * act as an inner one: a table with no matching area has NULL there and is not counted.
     * Returns 0 when the handle is null or the query fails.
     */
    public final int countActiveTables() {
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return 0;
            }

            String sqlQuery = "SELECT COUNT(*) FROM DM_TABLE " +
                    "LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_AREA.ACTIVE =1 AND DM_TABLE.ACTIVE=1";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Lists active tables whatever the state of their area, with the area name but no sale
     * columns, so each DiningTable carries only master data. Tables without a matching area stay
     * in with a NULL area name, and they come first because SQLite sorts NULL first in ascending
     * order.
     */
    public final ArrayList getActiveTablesWithArea() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID " +
                    " ,  DM_TABLE.SORT " +
                    " ,  DM_TABLE.EXTRA_TABLE " +
                    " ,  DM_AREA.AREA_NAME  AS  AREA_NAME " +
                    ", DM_AREA.AREA_ID AS AREA_ID" +
                    " FROM DM_TABLE" +
                    " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID" +
                    " WHERE   DM_TABLE.ACTIVE=1  " +
                    " ORDER BY DM_AREA.AREA_ID,DM_TABLE.SORT ASC";

            // There is no getCount check here; moveToFirst alone decides, and it is false for an
            // empty result.
            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        DiningTable table = readTable(cursor);
                        tableList.add(table);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }


    /**
     * Same columns and order as getActiveTablesWithArea, but with no ACTIVE filter, so inactive
     * tables and tables of inactive areas are included as well.
     */
    public final ArrayList getAllTables() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID " +
                    " ,  DM_TABLE.SORT " +
                    " ,  DM_TABLE.EXTRA_TABLE " +
                    " ,  DM_AREA.AREA_NAME  AS  AREA_NAME " +
                    ", DM_AREA.AREA_ID AS AREA_ID" +
                    " FROM DM_TABLE" +
                    " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID" +
                    " ORDER BY DM_AREA.AREA_ID,DM_TABLE.SORT ASC";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            tableList.add(table);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Active tables in active areas, ordered by area SORT, then by area rowid and AREA_ID as
     * tie-breakers, then by table SORT and table rowid. getFirstTable returns the head of this
     * same ordering. The trailing ASC applies only to the last key, but SQLite sorts the other
     * keys ascending by default too.
     */
    public final ArrayList getActiveTablesOrdered() {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID " +
                    " ,  DM_TABLE.SORT " +
                    " ,  DM_TABLE.EXTRA_TABLE " +
                    " ,  DM_AREA.AREA_NAME  AS  AREA_NAME " +
                    ", DM_AREA.AREA_ID AS AREA_ID" +
                    " FROM DM_TABLE" +
                    " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID" +
                    " WHERE DM_AREA.ACTIVE =1 AND DM_TABLE.ACTIVE=1" +
                    " ORDER BY DM_AREA.SORT , DM_AREA.rowid , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            tableList.add(table);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }


    /**
     * Returns every active table whose name equals the search text after both go through
     * KeyboardUtils.normalize, trim and lower-casing. The filter runs in Java over all active
     * tables, not in SQL. It is an equality test, not a prefix or substring match, so several
     * tables with the same normalized name all come back.
     */
    public final ArrayList searchTablesByName(String name) {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            // Normalized once before the query; an exception here is caught below and yields an
            // empty list.
            name = KeyboardUtils.normalize(name).trim().toLowerCase();

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID " +
                    " ,  DM_TABLE.SORT " +
                    " ,  DM_TABLE.EXTRA_TABLE " +
                    " ,  DM_AREA.AREA_NAME  AS  AREA_NAME " +
                    ", DM_AREA.AREA_ID AS AREA_ID" +
                    " FROM DM_TABLE" +
                    " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID" +
                    " WHERE   DM_TABLE.ACTIVE=1  " +
                    " ORDER BY DM_AREA.AREA_ID,DM_TABLE.SORT ASC";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            // Each stored name goes through the same three steps as the search
                            // text, so both sides of the comparison are normalized alike.
                            String tableName = KeyboardUtils.normalize(table.getTableName()).trim().toLowerCase();

                            if (name.equals(tableName)) {
                                tableList.add(table);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Active tables of one area, ordered by table SORT and then rowid; the area's own ACTIVE flag
     * is not checked. SALE_ON_BOARD here is COUNT(DM_TABLE.TABLE_ID), which counts the table's own
     * joined rows, so it is at least 1 for each returned table. No PM_SALE columns are selected,
     * so readTable never sets haveOrder.
     */
    public final ArrayList getTablesByArea(String areaId) {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , " +
                    "DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID ," +
                    "   DM_TABLE.SORT  , " +
                    " DM_TABLE.EXTRA_TABLE  , " +
                    " DM_AREA.AREA_NAME  AS  AREA_NAME ,  " +
                    "COUNT(DM_TABLE.TABLE_ID) AS SALE_ON_BOARD  " +
                    "  FROM  DM_TABLE " +
                    "LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_TABLE.AREA_ID = ? AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_TABLE.SORT ASC ,DM_TABLE.rowid";

            // The area id is bound as a query argument rather than pasted into the SQL text.
            String args[] = new String[]{areaId};
            cursor = readDb.rawQuery(sqlQuery, args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            tableList.add(table);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Per-area table map with the same area filter and order as getTablesByArea, but joined with
     * PM_SALE so that each DiningTable carries its sale state. A second query loads the open merge
     * sales and tags every table named in one of them with that sale's TRAN_ID.
     */
    public final ArrayList getTablesByAreaWithSale(String areaId) {
        ArrayList tableList = new ArrayList();
        final String TAG_PERF = PerfLog.TAG;
        final long t0 = System.nanoTime();
        Cursor cursor = null;
        Cursor cursorTableStatus = null;
        try {
            if (readDb == null) {
                return tableList;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID , " +
                    "  DM_TABLE.SORT  , " +
                    " DM_TABLE.EXTRA_TABLE  , " +
                    " PM_SALE.TRAN_ID  AS  TRAN_ID , " +
                    "PM_SALE.LAST_ORDER  AS  LAST_ORDER , " +
                    "PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , " +
                    "PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , " +
                    "PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , " +
                    "DM_AREA.AREA_NAME  AS  AREA_NAME ,  " +
                    "COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD   " +
                    " FROM  DM_TABLE " +
                    "LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID " +
                    "LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_TABLE.AREA_ID = ? AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_TABLE.SORT ASC ,DM_TABLE.rowid";

            String args[] = new String[]{areaId};
            cursor = readDb.rawQuery(sqlQuery, args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            tableList.add(table);
                        } while (cursor.moveToNext());
                    }
                }
            }

            // Inline copy of the getMergeSales query, read into the same kind of Sale list.
            sqlQuery = "SELECT TRAN_ID,MERGE_TABLE FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND MERGE_TABLE != '' " +
                    " AND IS_EDITED = 0";

            cursorTableStatus = readDb.rawQuery(sqlQuery, null);

            ArrayList<Sale> tranIdGroupList = new ArrayList<>();
            if (cursorTableStatus != null) {
                if (cursorTableStatus.getCount() > 0) {
                    if (cursorTableStatus.moveToFirst()) {
                        do {
                            Sale sale = Sale.create();
                            String tranId = cursorTableStatus.getString(cursorTableStatus.getColumnIndex("TRAN_ID"));
                            sale.setTranIdValue(tranId);

                            String mergeTable = cursorTableStatus.getString(cursorTableStatus.getColumnIndex("MERGE_TABLE"));
                            sale.setMergeTableId(mergeTable);
                            tranIdGroupList.add(sale);
                        } while (cursorTableStatus.moveToNext());
                    }
                }
            }

            // Every merge sale is tested against every table, so when two sales list the same
            // table the later one in cursor order wins. Wrapping both sides in commas matches
            // whole ids: MERGE_TABLE "A1,A12" tags tables "A1" and "A12", but not "A" or "2".
            for (Sale tomKetqua : tranIdGroupList) {
                for (Object val : tableList) {
                    DiningTable table = (DiningTable) val;
                    if (("," + tomKetqua.getMergeTableId() + ",").contains("," + table.getTableId() + ",")) {
                        table.setTranIdGroup(tomKetqua.getTranId());
                    }
                }
            }

            cursor.close();
            cursorTableStatus.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(cursorTableStatus);
            // Logs the time since t0 and the number of tables returned. Being in finally, it also
            // runs after the null-handle return and after an exception, in which case it logs the
            // partial count.
            PerfLog.log("table_map", t0, "tables", tableList.size());
        }
        return tableList;
    }


    /**
     * Lists the tables that can be chosen for one sale. These are the free tables from the map
     * query plus the tables already in saleTableIds, which are tagged with saleTranId and placed
     * after the free ones. A table is then dropped when hasOtherTableOrder returns true for
     * saleTranId and the open merge sales.
     */
    public final ArrayList getTablesForSale(String saleTranId, String saleTableIds) {
        ArrayList tableList = new ArrayList();
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return tableList;
            }
            ArrayList<Sale> tranIdGroupList = getMergeSales();
            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD , DM_AREA.AREA_ID AS AREA_ID   FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID WHERE DM_TABLE.AREA_ID IN ( SELECT AREA_ID FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC  ) " +
                    "" +
                    " AND DM_TABLE.ACTIVE =1 " +
                    " GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_AREA.SORT , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";

            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);

                            if (!table.isHaveOrder()) {
                                tableList.add(table);
                            }

                            // Matches whole ids of the comma-joined saleTableIds. For example,
                            // "T10,T2" holds "T2" but not "T1". Removing and re-adding moves the
                            // sale's own tables to the end, and adds them even when they have an
                            // order.
                            if (("," + saleTableIds + ",").contains("," + table.getTableId() + ",")) {
                                table.setTranIdGroup(saleTranId);
                                tableList.remove(table);
                                tableList.add(table);
                            }

                            // This check runs after the re-add, so even a table listed in
                            // saleTableIds is dropped when it returns true.
                            if (table.hasOtherTableOrder(saleTranId, tranIdGroupList)) {
                                tableList.remove(table);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Loads the tables for the given ids with a query from TableConstants.buildTableNameQuery,
     * sized to the id count. Unlike the other list methods it returns null, not an empty list, in
     * four cases: the handle is null, tIds is null or empty, no row matches, or an error occurs
     * before the first row.
     */
    public final ArrayList getTablesByIds(String[] tIds) {
        Cursor cursor = null;
        ArrayList tableList = null;
        try {
            if (readDb == null) {
                return null;
            }

            if (tIds == null || tIds.length == 0) {
                return null;
            }

            // String.valueOf returns a String element unchanged and turns a null element into the
            // text "null".
            String[] args = new String[tIds.length];
            for (int i = 0; i < tIds.length; i++) {
                args[i] = String.valueOf(tIds[i]);
            }

            // The built query runs with args as its bind values, so it receives the same count
            // that args holds.
            String sqlQuery = TableConstants.buildTableNameQuery(tIds.length);

            cursor = readDb.rawQuery(sqlQuery, args);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    tableList = new ArrayList();
                    if (cursor.moveToFirst()) {
                        do {
                            DiningTable table = readTable(cursor);
                            tableList.add(table);
                        } while (cursor.moveToNext());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return tableList;
    }

    /**
     * Returns null when the handle is null, no row matches or the query fails. DM_TABLE.* lets
     * readTable also pick up EXTRA_TABLE.
     */
    public final DiningTable getTableById(String tableId) {
        DiningTable table = null;
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return null;
            }

            // Reads DM_TABLE with its area's name; the sale fields stay unset. If several rows
            // share the TABLE_ID, the last row read wins.
            String sqlQuery = "SELECT DM_TABLE.*, DM_AREA.AREA_NAME AS AREA_NAME FROM DM_TABLE LEFT JOIN DM_AREA ON DM_AREA.AREA_ID = DM_TABLE.AREA_ID WHERE DM_TABLE.TABLE_ID = ?";
            cursor = readDb.rawQuery(sqlQuery, new String[]{tableId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        table = readTable(cursor);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return table;
    }

    /**
     * Loads open merge sales: PM_SALE rows with SALE_TYPE 'OTS', STATUS 0, IS_EDITED 0 and a
     * MERGE_TABLE other than ''. A NULL MERGE_TABLE also fails that test. Each Sale gets only its
     * TRAN_ID and its raw comma-separated MERGE_TABLE text, which callers match against table ids.
     * On a null handle the list is empty; on an error it holds the rows read so far.
     */
    public final ArrayList getMergeSales() {
        ArrayList tranIdGroupList = new ArrayList();
        Cursor cursorTableStatus = null;
        try {
            if (readDb == null) {
                return tranIdGroupList;
            }

            String sqlQuery = "SELECT TRAN_ID,MERGE_TABLE FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND MERGE_TABLE != '' " +
                    " AND IS_EDITED = 0";

            cursorTableStatus = readDb.rawQuery(sqlQuery, null);

            if (cursorTableStatus != null) {
                if (cursorTableStatus.getCount() > 0) {
                    if (cursorTableStatus.moveToFirst()) {
                        do {
                            Sale sale = Sale.create();
                            String tranId = cursorTableStatus.getString(cursorTableStatus.getColumnIndex("TRAN_ID"));
                            sale.setTranIdValue(tranId);

                            String mergeTable = cursorTableStatus.getString(cursorTableStatus.getColumnIndex("MERGE_TABLE"));
                            sale.setMergeTableId(mergeTable);
                            tranIdGroupList.add(sale);

                        } while (cursorTableStatus.moveToNext());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursorTableStatus);
        }
        return tranIdGroupList;
    }

    /**
     * Head of the getActiveTablesOrdered ordering through LIMIT 1. Returns null when there is no
     * active table in an active area, the handle is null or the query fails.
     */
    public final DiningTable getFirstTable() {
        DiningTable table = null;
        Cursor cursor = null;
        try {
            if (readDb == null) {
                return null;
            }

            String sqlQuery = "SELECT DM_TABLE.TABLE_ID   ," +
                    "DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , " +
                    "DM_TABLE.DESCRIPTIION  , " +
                    "DM_TABLE.ACTIVE  , " +
                    "DM_TABLE.AREA_ID  , " +
                    "DM_TABLE.BRAND_UID  , " +
                    "DM_TABLE.STORE_UID  , " +
                    "DM_TABLE.AREA_UID  , " +
                    "DM_TABLE.SOURCE_ID  , " +
                    "DM_TABLE.COMPANY_UID " +
                    " ,  DM_TABLE.SORT " +
                    " ,  DM_TABLE.EXTRA_TABLE " +
                    " ,  DM_AREA.AREA_NAME  AS  AREA_NAME " +
                    ", DM_AREA.AREA_ID AS AREA_ID" +
                    " FROM DM_TABLE" +
                    " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID" +
                    " WHERE DM_AREA.ACTIVE =1 AND DM_TABLE.ACTIVE=1" +
                    " ORDER BY DM_AREA.SORT , DM_AREA.rowid , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC  LIMIT 1";
            cursor = readDb.rawQuery(sqlQuery, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    table = readTable(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return table;
    }

    /**
     * Looks up one table with its area name through readTableBasic, then tags it with the TRAN_ID
     * of the first open merge sale whose MERGE_TABLE lists its id. Returns null for a null or
     * empty id, a null handle, no matching row or an error before the row is read. When several
     * rows share the id, the last one wins.
     */
    public final DiningTable getTableByIdWithSale(String tableId) {
        if (TextUtils.isEmpty(tableId)) {
            return null;
        }

        DiningTable table = null;
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            if (readDb == null) {
                return null;
            }

            String sqlQuery = "SELECT DM_TABLE.*, DM_AREA.AREA_NAME AS AREA_NAME FROM DM_TABLE " +
                    "LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE TABLE_ID = ?";

            String args[] = new String[]{tableId};

            cursor = readDb.rawQuery(sqlQuery, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        // readTableBasic ignores sale columns; the only sale link set here is the
                        // merge TRAN_ID below.
                        table = readTableBasic(cursor);
                    } while (cursor.moveToNext());
                }
            }

            // The merge lookup runs only when a row was found.
            if (table != null) {
                // The LIKE substring match only narrows the rows. Each row is checked again below
                // for the whole id in its merge list, and the first match wins.
                sqlQuery = "SELECT TRAN_ID,MERGE_TABLE FROM PM_SALE WHERE SALE_TYPE='OTS' AND STATUS = 0 AND MERGE_TABLE like '%' || ? || '%' " +
                        " AND IS_EDITED = 0";

                args = new String[]{table.getTableId()};
                cursor2 = readDb.rawQuery(sqlQuery, args);

                ArrayList<Sale> tranIdGroupList = new ArrayList<>();
                if (cursor2 != null) {
                    if (cursor2.getCount() > 0) {
                        if (cursor2.moveToFirst()) {
                            do {
                                Sale sale = Sale.create();
                                String tranId = cursor2.getString(cursor2.getColumnIndex("TRAN_ID"));
                                sale.setTranIdValue(tranId);

                                String mergeTable = cursor2.getString(cursor2.getColumnIndex("MERGE_TABLE"));
                                sale.setMergeTableId(mergeTable);
                                tranIdGroupList.add(sale);
                            } while (cursor2.moveToNext());
                        }
                    }
                }

                // Example: for table "T1", MERGE_TABLE "T10,T11" passes the LIKE, but ",T10,T11,"
                // has no ",T1," and so it is skipped, while "T5,T1" matches. Unlike
                // getTablesByAreaWithSale, the first matching sale wins. SQLite LIKE ignores ASCII
                // case by default while this Java test is case-sensitive, so this check decides.
                for (Sale tomKetqua : tranIdGroupList) {
                    if (("," + tomKetqua.getMergeTableId() + ",").contains("," + table.getTableId() + ",")) {
                        table.setTranIdGroup(tomKetqua.getTranId());
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        return table;
    }


    /**
     * Writes a table as delete-then-insert keyed by TABLE_ID, so existing rows for that id give
     * way to one row built by toContentValues. The delete has its own try: a failed delete is
     * printed and the insert still runs. Errors from either step are printed, not thrown.
     */
    public final void saveTable(DiningTable table) {
        try {
            ContentValues values = toContentValues(table);
            String tableId = table.getTableId();
            String where;

            try {
                where = "TABLE_ID = ?";
                // Removes every row with this id, not just one.
                writeDb.delete("DM_TABLE", where, new String[]{tableId});
            } catch (Exception e) {
                e.printStackTrace();
            }

            writeDb.insert("DM_TABLE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites all thirteen stored columns of the rows whose TABLE_ID matches. When no row
     * matches, nothing is written; saveTable would insert instead.
     */
    public final void updateTable(DiningTable table) {
        try {
            ContentValues values = toContentValues(table);
            String where = "TABLE_ID = ?";
            writeDb.update("DM_TABLE", values, where, new String[]{table.getTableId()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole DM_TABLE content in one transaction: delete all rows, insert each
     * element, then mark the transaction successful. A null list returns false without touching
     * the database. Any exception also returns false, and endTransaction then rolls everything
     * back, so the old rows remain. An empty list clears the table and returns true.
     */
    public final boolean replaceAllTables(ArrayList list) {
        if (list != null) {
            try {
                writeDb.beginTransaction();
                try {
                    String deleteQuery = "DELETE FROM DM_TABLE";
                    writeDb.execSQL(deleteQuery);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }

                for (Object val : list) {
                    // Each element must be a DiningTable; any other type throws
                    // ClassCastException, which rolls back the transaction. SQLiteDatabase.insert
                    // returns -1 rather than throwing when a row fails, so such a row is left out
                    // without a rollback.
                    DiningTable categroy = (DiningTable) val;
                    ContentValues values = toContentValues(categroy);
                    writeDb.insert("DM_TABLE", null, values);
                }
                // Reached only after the insert loop finishes without an exception; without this
                // call endTransaction rolls back.
                writeDb.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Always runs. It commits when the transaction was marked successful and rolls
                // back otherwise.
                writeDb.endTransaction();
            }
            return true;
        }
        return false;
    }
}
