/*
 * Defines the PM_SALE sales table: its schema, its column names, the statements that add later
 * columns, and the SQL text other database code runs against it. Many of the queries share the
 * filter SALE_TYPE = 'OTS', STATUS = 0 and IS_EDITED = 0, and differ only in the columns they
 * return, an extra area, table or merge condition, and their sort order. Statements containing ?
 * expect the caller to bind arguments in order. Statements containing a #id marker expect the
 * caller to replace that text before running them.
 */
package com.norrevik.fabi.database.constants;

public class SaleConstants {

    /**
     * Same value as TableConstants.TABLE_ID_COLUMN; the table queries there join sales to tables
     * on PM_SALE.TABLE_ID = DM_TABLE.TABLE_ID.
     */
    public static final String TABLE_ID_COLUMN = "TABLE_ID";
    public static final String TRAN_ID_COLUMN = "TRAN_ID";
    /**
     * Takes one bound argument, the transaction id, and fits the whereClause and whereArgs pair
     * used for updates and deletes.
     */
    public static final String TRAN_ID_WHERE_CLAUSE = TRAN_ID_COLUMN + " = ?";
    /**
     * Adds STATUS = 0 to the id match, so a sale whose STATUS is anything other than 0 is not
     * matched even when its id is.
     */
    public static final String TRAN_ID_ACTIVE_WHERE_CLAUSE = TRAN_ID_COLUMN + " = ? AND STATUS = 0";
    public static final String SHIFT_ID_COLUMN = "SHIFT_ID";
    public static final String FOODBOOK_ORDER_COLUMN = "FOODBOOK_ORDER";
    public static final String STATUS_COLUMN = "STATUS";

    public static final String SALE_TABLE_NAME = "PM_SALE";

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, which keeps its old column set; the
     * ALTER statements below add the later columns to such a table. TRAN_ID is the primary key, so
     * a second row with the same id is rejected unless the insert sets a conflict strategy. Under
     * SQLite's type-name rules DOUBLE gets REAL affinity and LONG gets NUMERIC affinity.
     */
    public static final String CREATE_SALE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + SALE_TABLE_NAME +
            " (TRAN_ID TEXT PRIMARY KEY," +
            "TRAN_DATE TEXT," +
            "TRAN_NO TEXT," +
            "ORDER_TYPE TEXT," +
            "NAME_TABLE TEXT," +
            "DISCOUNT_EXTRA_NAME TEXT," +
            "DISCOUNT_EXTRA DOUBLE," +
            "DISCOUNT_EXTRA_AMOUNT DOUBLE," +
            "DISCOUNT_EXTRA_AMOUNT_CPG DOUBLE," +
            "SERVICE_CHARGE_NAME TEXT," +
            "SERVICE_CHARGE DOUBLE," +
            "SERVICE_CHARGE_AMOUNT DOUBLE," +
            "AMOUNT_ORIGIN DOUBLE," +
            "AMOUNT_DISCOUNT_PRICE DOUBLE," +
            "VOUCHER_AMOUNT_PAID DOUBLE," +
            "AMOUNT_DISCOUNT_DETAIL DOUBLE," +
            "START_HOUR INTEGER," +
            "START_MINUTE INTEGER," +
            "END_HOUR INTEGER," +
            "END_MINUTE INTEGER," +
            "TOTAL_AMOUNT DOUBLE," +
            "VAT_EXTRA DOUBLE," +
            "DEDUCT_TAX_AMOUNT DOUBLE," +
            "DEDUCT_TAX_RATE DOUBLE," +
            "VAT_AMOUNT DOUBLE," +
            "EMPLOYEE_ID LONG," +
            "EMPLOYEE_NAME TEXT," +
            "SALE_NOTE TEXT," +
            SHIFT_ID_COLUMN + " TEXT," +
            "CURRENCY TEXT," +
            "SALE_TYPE TEXT," +
            "START_DATE TEXT," +
            "SHIP_FEE_NAME TEXT," +
            "SHIP_FEE_AMOUNT DOUBLE," +
            "STATUS DOUBLE," +
            FOODBOOK_ORDER_COLUMN + " TEXT," +
            "VOUCHER_CODE TEXT," +
            "VOUCHER_AMOUNT DOUBLE," +
            "VOUCHER_NAME TEXT," +
            "VOUCHER_EXTRA DOUBLE," +
            "COMMISSION DOUBLE," +
            "COMMISSION_AMOUNT DOUBLE," +
            "MARKETING_PARTNER DOUBLE," +
            "MARKETING_PARTNER_AMOUNT DOUBLE," +
            "DEVICE_POS TEXT," +
            "AREA_ID TEXT," +
            TABLE_ID_COLUMN + " TEXT," +
            "IS_EDITED INTEGER," +
            "SOURCE_VOUCHER TEXT," +
            "SOURCE_DELI TEXT," +
            "REV_LOCAL LONG," +
            "EXTRA_DATA TEXT," +
            "MERGE_TABLE TEXT," +
            "PAY_STA TEXT," +
            "LAST_ORDER LONG," +
            "ITEM_NOT_DONE DOUBLE,"+
            "VAT_INFO TEXT,SOURCE_FB_ID TEXT" +
            ")";

    //----- IMPORTANT COLUMNS -----//
    public static final String TRAN_DATE_COLUMN = "TRAN_DATE";
    /**
     * Each constant here names a column of CREATE_SALE_TABLE_SQL. Most of that DDL spells the
     * names as literals rather than using these constants, so a rename has to be made in both
     * places.
     */
    public static final String TRAN_NO_COLUMN = "TRAN_NO";
    public static final String ORDER_TYPE_COLUMN = "ORDER_TYPE";
    public static final String NAME_TABLE_COLUMN = "NAME_TABLE";
    public static final String COMMISSION_COLUMN = "COMMISSION";
    public static final String COMMISSION_AMOUNT_COLUMN = "COMMISSION_AMOUNT";
    public static final String MARKETING_PARTNER_COLUMN = "MARKETING_PARTNER";
    public static final String MARKETING_PARTNER_AMOUNT_COLUMN = "MARKETING_PARTNER_AMOUNT";
    public static final String DISCOUNT_EXTRA_NAME_COLUMN = "DISCOUNT_EXTRA_NAME";
    public static final String DISCOUNT_EXTRA_COLUMN = "DISCOUNT_EXTRA";
    public static final String DISCOUNT_EXTRA_AMOUNT_COLUMN = "DISCOUNT_EXTRA_AMOUNT";
    public static final String SERVICE_CHARGE_NAME_COLUMN = "SERVICE_CHARGE_NAME";
    public static final String SERVICE_CHARGE_COLUMN = "SERVICE_CHARGE";
    public static final String SERVICE_CHARGE_AMOUNT_COLUMN = "SERVICE_CHARGE_AMOUNT";
    public static final String AMOUNT_ORIGIN_COLUMN = "AMOUNT_ORIGIN";
    public static final String AMOUNT_DISCOUNT_PRICE_COLUMN = "AMOUNT_DISCOUNT_PRICE";
    public static final String VOUCHER_AMOUNT_PAID_COLUMN = "VOUCHER_AMOUNT_PAID";
    public static final String AMOUNT_DISCOUNT_DETAIL_COLUMN = "AMOUNT_DISCOUNT_DETAIL";
    public static final String TOTAL_AMOUNT_COLUMN = "TOTAL_AMOUNT";
    public static final String VAT_EXTRA_COLUMN = "VAT_EXTRA";
    public static final String DEDUCT_TAX_AMOUNT_COLUMN = "DEDUCT_TAX_AMOUNT";
    public static final String DEDUCT_TAX_RATE_COLUMN = "DEDUCT_TAX_RATE";
    public static final String VAT_INFO_COLUMN = "VAT_INFO";
    public static final String VAT_AMOUNT_COLUMN = "VAT_AMOUNT";
    public static final String SALE_NOTE_COLUMN = "SALE_NOTE";
    public static final String EMPLOYEE_ID_COLUMN = "EMPLOYEE_ID";
    public static final String EMPLOYEE_NAME_COLUMN = "EMPLOYEE_NAME";
    public static final String CURRENCY_COLUMN = "CURRENCY";
    public static final String SALE_TYPE_COLUMN = "SALE_TYPE";
    public static final String SHIP_FEE_NAME_COLUMN = "SHIP_FEE_NAME";
    public static final String SHIP_FEE_AMOUNT_COLUMN = "SHIP_FEE_AMOUNT";
    public static final String DEVICE_POS_COLUMN = "DEVICE_POS";
    public static final String START_HOUR_COLUMN = "START_HOUR";
    public static final String START_MINUTE_COLUMN = "START_MINUTE";
    public static final String END_HOUR_COLUMN = "END_HOUR";
    public static final String END_MINUTE_COLUMN = "END_MINUTE";

    public static final String SOURCE_VOUCHER_COLUMN="SOURCE_VOUCHER";
    public static final String VOUCHER_AMOUNT_COLUMN = "VOUCHER_AMOUNT";
    public static final String IS_EDITED_COLUMN = "IS_EDITED";
    public static final String EXTRA_DATA_COLUMN="EXTRA_DATA";
    public static final String MERGE_TABLE_COLUMN="MERGE_TABLE";
    public static final String LAST_ORDER_COLUMN = "LAST_ORDER";
    public static final String ITEM_NOT_DONE_COLUMN = "ITEM_NOT_DONE";
    public static final String DISCOUNT_EXTRA_AMOUNT_CPG_COLUMN = "DISCOUNT_EXTRA_AMOUNT_CPG";
    public static final String PAY_STA_COLUMN = "PAY_STA";
    public static final String SOURCE_FB_ID_COLUMN = "SOURCE_FB_ID";
    public static final String VOUCHER_CODE_COLUMN = "VOUCHER_CODE";
    public static final String VOUCHER_NAME_COLUMN = "VOUCHER_NAME";
    public static final String VOUCHER_EXTRA_COLUMN = "VOUCHER_EXTRA";
    public static final String AREA_ID_COLUMN = "AREA_ID";
    public static final String SOURCE_DELI_COLUMN = "SOURCE_DELI";
    public static final String REV_LOCAL_COLUMN = "REV_LOCAL";
    public static final String START_DATE_COLUMN = "START_DATE";
    /**
     * Removes every row but keeps the table, so no CREATE is needed afterwards, unlike
     * DROP_SALE_TABLE_SQL.
     */
    public static String DELETE_SALES_SQL = "DELETE FROM " + SALE_TABLE_NAME;
    public static final String DROP_SALE_TABLE_SQL = "DROP TABLE IF EXISTS " + SALE_TABLE_NAME;

    /**
     * SQLite rejects ADD for a column the table already has. These statements therefore only
     * succeed on a PM_SALE table that lacks the column, not on one built by the current
     * CREATE_SALE_TABLE_SQL. Each ADD appends the column at the end of the table's column list.
     */
    public static final String ADD_DEDUCT_TAX_AMOUNT_SQL = "ALTER TABLE " + SALE_TABLE_NAME + " ADD " + DEDUCT_TAX_AMOUNT_COLUMN + " TEXT  ";
    public static final String ADD_DEDUCT_TAX_RATE_SQL = "ALTER TABLE " + SALE_TABLE_NAME + " ADD " + DEDUCT_TAX_RATE_COLUMN + " TEXT  ";
    public static final String ADD_VAT_INFO_COLUMN_SQL = "ALTER TABLE " + SALE_TABLE_NAME + " ADD " + VAT_INFO_COLUMN + " TEXT  ";
    public static final String ADD_ITEM_NOT_DONE_SQL = "ALTER TABLE " + SALE_TABLE_NAME + " ADD " + ITEM_NOT_DONE_COLUMN + " DOUBLE  ";
    /**
     * There is no ORDER BY, so which 20 rows come back is not defined.
     */
    public static final String SELECT_SALE_SAMPLE_SQL = "SELECT * FROM " + SALE_TABLE_NAME + " LIMIT 20";

    /**
     * Rows whose SALE_TYPE is NULL are also left out, because NULL != 'TA' is not true in SQL.
     */
    public static String SELECT_NON_TAKEAWAY_SALES_SQL = "SELECT * FROM " + SALE_TABLE_NAME + " WHERE " + SALE_TYPE_COLUMN + " != 'TA' ";

    /**
     * '#id' is plain text inside quotes for the caller to replace with the table id. It is not a
     * bound parameter, so the statement takes no arguments.
     */
    public static final String SELECT_SALE_BY_TABLE_ID_SQL = "SELECT * FROM " + SALE_TABLE_NAME + " " + "WHERE " + TABLE_ID_COLUMN + " = '#id'";
    public static final String SELECT_SALE_BY_TRAN_ID_SQL = "SELECT * FROM " + SALE_TABLE_NAME + " " + "WHERE " + TRAN_ID_WHERE_CLAUSE;
    /**
     * Returns only the id column. An empty cursor means no sale with that id exists.
     */
    public static final String SELECT_TRAN_ID_BY_ID_SQL = "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME + " " + "WHERE " + TRAN_ID_WHERE_CLAUSE;

    /**
     * Any one of the three conditions is enough. For example, a row with IS_EDITED = 0, STATUS = 0
     * and SALE_TYPE 'TA' is still returned.
     */
    public static final String SELECT_EDITED_OR_ACTIVE_TRAN_IDS_SQL = "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME + " " + "WHERE IS_EDITED =1  OR STATUS = 1 OR SALE_TYPE= 'TA'";
    /**
     * Keeps only the ids that also appear in the TRANID column of SALE_BY_SHIFT2.
     */
    public static final String SELECT_TRAN_IDS_IN_SHIFT_SQL = "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME + " WHERE TRAN_ID IN (SELECT TRANID FROM SALE_BY_SHIFT2)";

    /**
     * Takes one bound argument, the area id. TRAN_NO is TEXT, so the sort is by characters: "10"
     * comes before "9".
     */
    public static final String SELECT_OTS_SALES_BY_AREA_SQL =
            "SELECT * FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + IS_EDITED_COLUMN + " = 0" +
                    " AND " + AREA_ID_COLUMN + " = ?" +
                    " ORDER BY " + TRAN_NO_COLUMN + " ASC";

    /**
     * Takes the table id as its one argument. rowid breaks ties between sales with the same
     * START_DATE, so rows with equal dates always come back in the same order.
     */
    public static final String SELECT_OTS_SALES_BY_TABLE_QUERY ="SELECT * FROM PM_SALE"+
            " WHERE TABLE_ID = ? "+
            " AND "+" SALE_TYPE = 'OTS' AND STATUS = 0 AND IS_EDITED = 0 ORDER BY START_DATE ASC, PM_SALE.rowid ASC";


    /**
     * ASC applies to START_DATE, and TRAN_NO also sorts ascending by default, so rows are ordered
     * by TRAN_NO and then by START_DATE within equal numbers.
     */
    public static final String SELECT_OTS_SALES_ORDERED_SQL =
            "SELECT * FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + IS_EDITED_COLUMN + " = 0" +
                    " ORDER BY " + TRAN_NO_COLUMN + ", " + START_DATE_COLUMN + " ASC";

    /**
     * Returns one row with one column. Its count uses the same filter as
     * SELECT_OTS_TRAN_IDS_QUERY, so it equals the number of rows that query returns.
     */
    public static final String COUNT_OTS_SALES_SQL =
            "SELECT COUNT(*) FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + IS_EDITED_COLUMN + " = 0";

    /**
     * Because the match is a substring match, binding "T1" also matches a MERGE_TABLE holding
     * "T10". SQLite's LIKE ignores ASCII case, and any % or _ in the argument acts as a wildcard.
     */
    public static final String SELECT_MERGED_OTS_SALES_BY_TABLE_SQL =
            "SELECT " + TRAN_ID_COLUMN + "," + MERGE_TABLE_COLUMN +
                    " FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + MERGE_TABLE_COLUMN + " like '%' || ? || '%' " +  // ? is matched anywhere inside MERGE_TABLE
                    " AND " + IS_EDITED_COLUMN + " = 0";

    /**
     * A NULL MERGE_TABLE also fails != '', so only rows with a non-empty value are returned.
     */
    public static final String SELECT_MERGED_OTS_SALES_SQL =
            "SELECT " + TRAN_ID_COLUMN + "," + MERGE_TABLE_COLUMN +
                    " FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + MERGE_TABLE_COLUMN + " != '' " +
                    " AND " + IS_EDITED_COLUMN + " = 0";

    /**
     * Returns DM_SALE_DETAIL rows belonging to sales that pass the shared filter. The ORDER BY
     * sits inside the IN subquery, so it does not set the order of the detail rows returned.
     */
    public static final String SELECT_OTS_DETAILS_QUERY = "SELECT * FROM DM_SALE_DETAIL" +
            " WHERE " + TRAN_ID_COLUMN + " IN (" +
            "SELECT "+TRAN_ID_COLUMN+" FROM "+SALE_TABLE_NAME+" WHERE "+SALE_TYPE_COLUMN+"='OTS'"+
            " AND "+STATUS_COLUMN+" = 0"+
            " AND "+IS_EDITED_COLUMN+" = 0"+
            " ORDER BY " + TRAN_NO_COLUMN + " ASC"+")";


    /**
     * Returns ids only, under the shared filter, ordered by TRAN_NO as text.
     */
    public static final String SELECT_OTS_TRAN_IDS_QUERY = "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME +
            " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
            " AND " + STATUS_COLUMN + " = 0" +
            " AND " + IS_EDITED_COLUMN + " = 0" +
            " ORDER BY " + TRAN_NO_COLUMN + " ASC";
    /**
     * Its text is identical to SELECT_OTS_TRAN_IDS_QUERY.
     */
    public static final String SELECT_OTS_TRAN_IDS_BY_NO_SQL =
            "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + IS_EDITED_COLUMN + " = 0" +
                    " ORDER BY " + TRAN_NO_COLUMN + " ASC";

    /**
     * Its text is also identical to SELECT_OTS_TRAN_IDS_QUERY, so changing one of the three does
     * not change the others.
     */
    public static final String SELECT_OTS_TRAN_IDS_ORDERED_SQL =
            "SELECT " + TRAN_ID_COLUMN + " FROM " + SALE_TABLE_NAME +
                    " WHERE " + SALE_TYPE_COLUMN + "='OTS'" +
                    " AND " + STATUS_COLUMN + " = 0" +
                    " AND " + IS_EDITED_COLUMN + " = 0" +
                    " ORDER BY " + TRAN_NO_COLUMN + " ASC";
}
