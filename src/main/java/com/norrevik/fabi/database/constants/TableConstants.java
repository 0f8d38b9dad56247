/*
 * Defines the DM_TABLE dining-table table: its schema, column names and the query text for reading
 * tables with their area and sale data. The queries LEFT JOIN DM_AREA on AREA_ID, and some also
 * join PM_SALE on TABLE_ID, grouping by table so that each table yields one row with a
 * SALE_ON_BOARD count. Queries with ? take bound arguments. buildTableNameQuery widens the single
 * IN placeholder of SELECT_TABLES_BY_NAME_IN_SQL to any number of names. SELECT_TABLE_BY_NAME_SQL
 * instead expects its #table marker to be replaced by the caller.
 */
package com.norrevik.fabi.database.constants;

public class TableConstants {
    public static final String DM_TABLE_NAME = "DM_TABLE";

    public static final String TABLE_ID_COLUMN = "TABLE_ID";
    /**
     * Not a stored column but the alias that the grouped queries give to their COUNT result.
     */
    public static final String SALE_ON_BOARD_COLUMN = "SALE_ON_BOARD";

    public static final String ID_COLUMN = "ID";
    public static final String TABLE_NAME_COLUMN = "TABLE_NAME";
    /**
     * The value must keep this exact spelling: the DDL builds the column from this constant, while
     * several queries below spell DESCRIPTIION as literal text.
     */
    public static final String DESCRIPTION_COLUMN = "DESCRIPTIION";
    public static final String ACTIVE_COLUMN = "ACTIVE";
    public static final String AREA_ID_COLUMN = "AREA_ID";
    public static final String BRAND_UID_COLUMN = "BRAND_UID";
    public static final String STORE_UID_COLUMN = "STORE_UID";
    public static final String AREA_UID_COLUMN = "AREA_UID";
    public static final String SOURCE_ID_COLUMN = "SOURCE_ID";
    public static final String COMPANY_UID_COLUMN = "COMPANY_UID";
    public static final String SORT_COLUMN = "SORT";
    public static final String EXTRA_TABLE_COLUMN = "EXTRA_TABLE";

    // For detail table(dm_table JOIN dm-area)
    public static final String TABLE_WITH_AREA_COLUMNS =
            DM_TABLE_NAME + "." + TABLE_ID_COLUMN + "   ," +
                    DM_TABLE_NAME + "." + ID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + TABLE_NAME_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + DESCRIPTION_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + ACTIVE_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + AREA_ID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + BRAND_UID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + STORE_UID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + AREA_UID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + SOURCE_ID_COLUMN + "  , " +
                    DM_TABLE_NAME + "." + COMPANY_UID_COLUMN + "  ,  " +
                    DM_TABLE_NAME + "." + SORT_COLUMN + "  ,  " +
                    DM_TABLE_NAME + "." + EXTRA_TABLE_COLUMN + "  ,  " +
                    "DM_AREA.AREA_NAME" + " " + " AS " + " " + "AREA_NAME" + " , " +
                    "DM_AREA.AREA_ID AS AREA_ID";

    /**
     * TABLE_ID is the primary key, so each table id occurs once. IF NOT EXISTS leaves an existing
     * table, along with its columns, unchanged.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + DM_TABLE_NAME + " (" +
                    TABLE_ID_COLUMN + " TEXT PRIMARY KEY  ," +
                    ID_COLUMN + " TEXT, " +
                    TABLE_NAME_COLUMN + " TEXT, " +
                    DESCRIPTION_COLUMN + " TEXT, " +
                    EXTRA_TABLE_COLUMN + " TEXT, " +
                    ACTIVE_COLUMN + " INTEGER, " +
                    AREA_ID_COLUMN + " TEXT, " +
                    BRAND_UID_COLUMN + " TEXT, " +
                    STORE_UID_COLUMN + " TEXT, " +
                    AREA_UID_COLUMN + " TEXT, " +
                    SOURCE_ID_COLUMN + " TEXT, " +
                    SORT_COLUMN + " INTEGER, " +
                    COMPANY_UID_COLUMN + " TEXT)";

    public static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + DM_TABLE_NAME;
    public static final String DELETE_TABLES_SQL = "DELETE FROM " + DM_TABLE_NAME;

    /**
     * Only succeeds on a DM_TABLE that lacks EXTRA_TABLE, since SQLite rejects adding a duplicate
     * column.
     */
    public static final String ADD_EXTRA_TABLE_COLUMN_SQL = "ALTER TABLE " + TableConstants.DM_TABLE_NAME + " ADD " + TableConstants.EXTRA_TABLE_COLUMN + " TEXT  ";
    public static final String SELECT_TABLE_BY_ID_SQL = "SELECT * FROM " + DM_TABLE_NAME + " WHERE " + TABLE_ID_COLUMN + " = ?";
    public static final String TABLE_ID_WHERE_CLAUSE = TABLE_ID_COLUMN + " = ?";
    /**
     * Takes one area id. The LEFT JOINs keep a table that has no sale, and COUNT(PM_SALE.TABLE_ID)
     * skips NULLs, so such a table gets SALE_ON_BOARD 0. A table with two sale rows gets 2, and
     * its TRAN_ID, TOTAL_AMOUNT and other sale columns come from just one of those rows. Sale rows
     * are not filtered by STATUS or SALE_TYPE.
     */
    public static final String SELECT_TABLES_WITH_SALES_SQL =
            "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  DM_TABLE.EXTRA_TABLE  ,  " +
                    "PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  " +
                    "COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD    FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_TABLE.AREA_ID = ? AND DM_TABLE.ACTIVE =1  GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_TABLE.SORT ASC ,DM_TABLE.rowid";

    /**
     * Same table columns and area filter, without PM_SALE. Here COUNT runs over DM_TABLE.TABLE_ID,
     * so SALE_ON_BOARD counts each table's joined rows rather than its sales.
     */
    public static final String SELECT_TABLES_BY_AREA_SQL =
            "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  DM_TABLE.EXTRA_TABLE  ,  " +
                    "DM_AREA.AREA_NAME  AS  AREA_NAME ,  COUNT(DM_TABLE.TABLE_ID) AS SALE_ON_BOARD    FROM  DM_TABLE LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_TABLE.AREA_ID = ? AND DM_TABLE.ACTIVE =1  GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_TABLE.SORT ASC ,DM_TABLE.rowid";

    /**
     * SELECT * returns the columns of both tables, so AREA_ID appears once from DM_TABLE and once
     * from DM_AREA.
     */
    public static final String SELECT_TABLE_WITH_AREA_SQL =
            "SELECT * " +
                    " FROM " + DM_TABLE_NAME +
                    " LEFT JOIN DM_AREA" +
                    " ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN +
                    " WHERE " + TABLE_ID_COLUMN + " = ?";

    /**
     * Returns every table, active or not. A table with no matching area has a NULL area id, which
     * SQLite sorts first in ascending order.
     */
    public static final String SELECT_TABLES_ORDERED_BY_AREA_SQL =
            "SELECT " + TABLE_WITH_AREA_COLUMNS +
                    " FROM " + DM_TABLE_NAME +
                    " LEFT JOIN DM_AREA" +
                    " ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN +
                    " ORDER BY DM_AREA.AREA_ID," + DM_TABLE_NAME + "." + SORT_COLUMN + " ASC";

    /**
     * Only tables with ACTIVE = 1 are kept; the area's own ACTIVE flag is not checked.
     */
    public static final String SELECT_ACTIVE_TABLES_ORDERED_SQL =
            "SELECT " + TABLE_WITH_AREA_COLUMNS +
                    " FROM " + DM_TABLE_NAME +
                    " LEFT JOIN DM_AREA" +
                    " ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN +
                    " WHERE " + "  " + DM_TABLE_NAME + "." + ACTIVE_COLUMN + "=1" +
                    "  " +
                    " ORDER BY DM_AREA.AREA_ID," + DM_TABLE_NAME + "." + SORT_COLUMN + " ASC";

    /**
     * '#table' is text for the caller to replace with the table name. The statement has no bound
     * parameter.
     */
    public static final String SELECT_TABLE_BY_NAME_SQL =
            "SELECT * " +
                    " FROM " + DM_TABLE_NAME +
                    " WHERE " + TABLE_NAME_COLUMN + " ='#table'";

    /**
     * Written with a single placeholder; buildTableNameQuery rewrites (?) for lists of any length.
     */
    public static final String SELECT_TABLES_BY_NAME_IN_SQL =
            "SELECT  " + TABLE_WITH_AREA_COLUMNS + " FROM " + DM_TABLE_NAME +
                    " LEFT JOIN DM_AREA" +
                    " ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN +
                    " WHERE TABLE_NAME IN (?)";

    /**
     * Returns SELECT_TABLES_BY_NAME_IN_SQL with one ? per name, and the caller must bind exactly
     * numOfElement arguments. For 3 the loop builds "?,?,?", giving WHERE TABLE_NAME IN (?,?,?).
     * For 0 or a negative count the loop never runs and the list becomes IN (), which matches no
     * rows in SQLite.
     */
    public static String buildTableNameQuery(int numOfElement) { // generate query with parameter
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < numOfElement; i++) {
            String prefix;
            // Only the first placeholder is added without a comma, so the list never starts or
            // ends with one.
            if (i == 0) {
                prefix = "?";
            } else {
                prefix = ",?";
            }
            stringBuilder.append(prefix);
        }
        // replace swaps every "(?)" in the string, and the base query contains exactly one.
        return SELECT_TABLES_BY_NAME_IN_SQL.replace("(?)", "(" + stringBuilder + ")");

    }

    /**
     * The subquery limits rows to areas with ACTIVE = 1; its ORDER BY does not affect the final
     * order. The final ASC belongs to the last sort term, but all the terms sort ascending anyway.
     * Unlike SELECT_TABLES_WITH_SALES_SQL, EXTRA_TABLE is not selected. The same sale counting
     * applies: SALE_ON_BOARD counts matching PM_SALE rows, and the sale columns come from one of
     * them.
     */
    public static final String SELECT_TABLES_ACTIVE_AREAS_SQL =
            "SELECT DM_TABLE.TABLE_ID   ,DM_TABLE.ID  , DM_TABLE.TABLE_NAME  , DM_TABLE.DESCRIPTIION  , DM_TABLE.ACTIVE  , DM_TABLE.AREA_ID  , DM_TABLE.BRAND_UID  , DM_TABLE.STORE_UID  , DM_TABLE.AREA_UID  , DM_TABLE.SOURCE_ID  , DM_TABLE.COMPANY_UID ,   DM_TABLE.SORT  ,  " +
                    "PM_SALE.LAST_ORDER  AS  LAST_ORDER , PM_SALE.TRAN_ID  AS  TRAN_ID , PM_SALE.TOTAL_AMOUNT  AS  TOTAL_AMOUNT , PM_SALE.ITEM_NOT_DONE  AS  ITEM_NOT_DONE , PM_SALE.EXTRA_DATA  AS  EXTRA_DATA , DM_AREA.AREA_NAME  AS  AREA_NAME ,  " +
                    "COUNT(PM_SALE.TABLE_ID) AS SALE_ON_BOARD , DM_AREA.AREA_ID AS AREA_ID   FROM  DM_TABLE LEFT JOIN PM_SALE ON  PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = DM_TABLE.AREA_ID " +
                    "WHERE DM_TABLE.AREA_ID IN ( SELECT AREA_ID FROM DM_AREA WHERE ACTIVE =1 ORDER BY DM_AREA.SORT ASC  )  AND DM_TABLE.ACTIVE =1  " +
                    "GROUP BY DM_TABLE.TABLE_ID ORDER BY DM_AREA.SORT , DM_AREA.AREA_ID ,DM_TABLE.SORT,DM_TABLE.rowid   ASC ";

    /**
     * DM_AREA.ACTIVE = 1 sits in the WHERE clause, so a table with no matching area has a NULL
     * there and is dropped despite the LEFT JOIN.
     */
    public static final String SELECT_ACTIVE_AREA_TABLES_SQL =
            "SELECT " + TABLE_WITH_AREA_COLUMNS +
                    " FROM " + DM_TABLE_NAME + " LEFT JOIN DM_AREA ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN + " WHERE " +
                    "DM_AREA.ACTIVE =1" + " AND " +
                    DM_TABLE_NAME + "." + ACTIVE_COLUMN + "=1" +
                    " ORDER BY DM_AREA.SORT , DM_AREA.rowid , DM_AREA.AREA_ID ," + DM_TABLE_NAME + "." + SORT_COLUMN + "," + DM_TABLE_NAME + ".rowid  " +
                    " ASC ";

    /**
     * Uses the same FROM, join and WHERE as SELECT_ACTIVE_AREA_TABLES_SQL, so the count equals the
     * number of rows that query returns.
     */
    public static final String COUNT_ACTIVE_TABLES_SQL =
            "SELECT COUNT(*) FROM " + DM_TABLE_NAME +
                    " LEFT JOIN DM_AREA" +
                    " ON  DM_AREA.AREA_ID = " + DM_TABLE_NAME + "." + AREA_ID_COLUMN +
                    " WHERE " +
                    "DM_AREA.ACTIVE =1" + " AND " +
                    DM_TABLE_NAME + "." + ACTIVE_COLUMN + "=1";

    /**
     * ACTIVE has INTEGER affinity, so SQLite turns the text '1' into 1 before comparing. This
     * matches the same rows as ACTIVE = 1.
     */
    public static final String SELECT_ACTIVE_TABLE_IDS_SQL =
            "SELECT   " + TABLE_ID_COLUMN + " FROM " + DM_TABLE_NAME +
                    " WHERE " + ACTIVE_COLUMN + " ='1'";

}
