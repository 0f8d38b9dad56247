/*
 * Keeps the app's single SQLite database file and its schema. A lazily created singleton helper
 * hands out cached writable and readable handles. A new file gets its full current schema from
 * createTables, and an older one is brought forward step by step in onUpgrade. Schema building and
 * migration both use CREATE ... IF NOT EXISTS and the column check in addColumnIfMissing, so
 * statements can run again on tables and columns that already exist. getInstance must run before
 * openWritableDb or openReadableDb, since both call through the static instance. clearAllData
 * deletes rows through the same writable handle, re-runs createTables, resets the quarantine
 * directory and starts SynService.
 */
package com.norrevik.fabi.database;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.constants.KdsResponseTable;
import com.norrevik.fabi.database.constants.SaleConstants;
import com.norrevik.fabi.database.quarantine.QuarantineErrorHandler;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.PerfLog;

/**
 * SQLiteOpenHelper subclass whose constructor is private, so getInstance is the only way to build
 * it and every caller shares one helper and one pair of cached database handles.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String logTag = "d1";
    /**
     * Oldest stored schema version onUpgrade will migrate from; any lower stored version makes
     * onUpgrade throw instead of running the version blocks below.
     */
    private static final int schemaBaseVersion = 38;

    /**
     * Writable handle shared by every caller through openWritableDb, which replaces it only when
     * it is null or has been closed.
     */
    private static SQLiteDatabase writableDb;

    /**
     * Read handle cached the same way by openReadableDb, kept apart from the writable one.
     */
    private static SQLiteDatabase readableDb;

    /**
     * Set once by the first getInstance call; openWritableDb and openReadableDb open their handles
     * through this object.
     */
    private static DatabaseHelper instance;

    /**
     * Version handed to SQLiteOpenHelper: when the stored version is lower, the first open calls
     * onUpgrade with the stored value as oldVersion, and a new file with stored version 0 gets
     * onCreate instead.
     */
    private static final int schemaUpgradeDbVersion = 83;

    /**
     * Opens the file Fabiv3.db with the default cursor factory; the QuarantineErrorHandler is
     * passed as the helper's DatabaseErrorHandler, which SQLite calls when it finds the file
     * corrupt.
     */
    private DatabaseHelper(App cntx) {
        super(cntx, "Fabiv3.db",
                null, schemaUpgradeDbVersion, new QuarantineErrorHandler(cntx));
    }

    /**
     * Runs one migration statement without letting a SQLiteException escape. An ALTER that the
     * parser recognises is routed through the column check; anything else is executed as written.
     */
    public static void executeSafe(SQLiteDatabase db, String sql) {
        try {
            // ALTER TABLE ... ADD statements only run when the column is missing
            if (AlterTableParser.parse(sql) != null) {
                // addColumnIfMissing parses the statement again and runs the ALTER only when the
                // column is absent.
                addColumnIfMissing(db, sql);
                // Returning here keeps the same ALTER from also reaching execSQL below, which
                // would fail on the column that was just added.
                return;
            }
            // Statements such as CREATE TABLE IF NOT EXISTS reach this line and run unchanged.
            db.execSQL(sql);
        } catch (SQLiteException e) {
            // The message is read but not used, so a failing statement is dropped silently and the
            // caller goes on to the next one; exceptions other than SQLiteException still
            // propagate.
            e.getMessage();
        }
    }

    // Adds a column via ALTER TABLE only when it is missing; other statements run as they are.
    public static void addColumnIfMissing(SQLiteDatabase db, String sql) {
        // Parses on its own so callers can pass any statement; a null result means it is not an
        // ALTER the parser handles, and it is executed directly.
        AlterTableParser p = AlterTableParser.parse(sql);
        if (p == null) {
            db.execSQL(sql);
            return;
        }
        // Stays false unless a row of table_info names the same column.
        boolean exists = false;
        // table_info returns one row per column of the table; a table that does not exist returns
        // no rows, which leaves exists false so the ALTER below still runs against it.
        Cursor c = db.rawQuery("PRAGMA table_info(" + p.tableName + ")", null);
        try {
            // The index of the name column is looked up once before the loop, not per row.
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                String col = c.getString(nameIdx);
                // The comparison ignores case, so an ALTER naming item_not_done matches a stored
                // ITEM_NOT_DONE; the loop stops at the first match.
                if (col != null && p.columnName.equalsIgnoreCase(col)) {
                    exists = true;
                    break;
                }
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            c.close();
        }
        // Only a missing column leads to the ALTER, which makes a repeated upgrade step a no-op
        // instead of a duplicate-column error.
        if (!exists) {
            db.execSQL(sql);
        }
    }

    /**
     * Builds every table and index of the current schema, each with IF NOT EXISTS, so running it
     * on a populated database keeps existing tables and rows. It never adds columns to a table
     * that already exists; that is left to onUpgrade. The first statement that throws ends the
     * method, and the tables after it are not created.
     */
    public static void createTables(SQLiteDatabase db) {

        // ID is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and ids are not reused;
        // because DELETE does not reset the AUTOINCREMENT counter, ids keep climbing after
        // clearAllData.
        String qS = "CREATE TABLE IF NOT EXISTS SYN_DATA_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME_TABLE TEXT,DATA TEXT,TRAN_ID TEXT)";
        db.execSQL(qS);
        //sales
        qS = "CREATE TABLE IF NOT EXISTS PM_SALE (TRAN_ID TEXT PRIMARY KEY,TRAN_DATE TEXT,TRAN_NO TEXT,ORDER_TYPE TEXT,NAME_TABLE TEXT," +
                "DISCOUNT_EXTRA_NAME TEXT,DISCOUNT_EXTRA DOUBLE,DISCOUNT_EXTRA_AMOUNT DOUBLE,DISCOUNT_EXTRA_AMOUNT_CPG DOUBLE," +
                "SERVICE_CHARGE_NAME TEXT,SERVICE_CHARGE DOUBLE,SERVICE_CHARGE_AMOUNT DOUBLE,AMOUNT_ORIGIN DOUBLE," +
                "AMOUNT_DISCOUNT_PRICE DOUBLE,VOUCHER_AMOUNT_PAID DOUBLE,AMOUNT_DISCOUNT_DETAIL DOUBLE," +
                "START_HOUR INTEGER,START_MINUTE INTEGER,END_HOUR INTEGER,END_MINUTE INTEGER," +
                "TOTAL_AMOUNT DOUBLE,VAT_EXTRA DOUBLE,DEDUCT_TAX_AMOUNT DOUBLE,DEDUCT_TAX_RATE DOUBLE,VAT_AMOUNT DOUBLE," +
                "EMPLOYEE_ID LONG,EMPLOYEE_NAME TEXT,SALE_NOTE TEXT,SHIFT_ID TEXT,CURRENCY TEXT," +
                "SALE_TYPE TEXT,START_DATE TEXT,SHIP_FEE_NAME TEXT,SHIP_FEE_AMOUNT DOUBLE," +
                "STATUS DOUBLE,FOODBOOK_ORDER TEXT," +
                "VOUCHER_CODE TEXT,VOUCHER_AMOUNT DOUBLE,VOUCHER_NAME TEXT,VOUCHER_EXTRA DOUBLE," +
                "COMMISSION DOUBLE,COMMISSION_AMOUNT DOUBLE," +
                "MARKETING_PARTNER DOUBLE,MARKETING_PARTNER_AMOUNT DOUBLE,DEVICE_POS TEXT," +
                "AREA_ID TEXT,TABLE_ID TEXT," +
                "IS_EDITED INTEGER,SOURCE_VOUCHER TEXT," +
                "SOURCE_DELI TEXT,REV_LOCAL LONG,EXTRA_DATA TEXT," +
                "MERGE_TABLE TEXT,PAY_STA TEXT," +
                "LAST_ORDER LONG,ITEM_NOT_DONE DOUBLE," +
                "VAT_INFO TEXT,SOURCE_FB_ID TEXT)";
        // TRAN_ID is the text primary key, so each transaction id has at most one PM_SALE row.
        // Under SQLite's type-affinity rules DOUBLE columns store REAL, while LONG columns take
        // NUMERIC affinity.
        db.execSQL(qS);

        // Sale lines are tied to a sale only through TRAN_ID, with no foreign key declared;
        // ID_SALE_DETAIL is UNIQUE, so a second line with the same id conflicts.
        qS = "CREATE TABLE IF NOT EXISTS DM_SALE_DETAIL ( ID_SALE_DETAIL TEXT UNIQUE,TRAN_ID TEXT,VAT_TAX_RATE DOUBLE , VAT_TAX_AMOUNT DOUBLE," +
                "VAT_DISCOUNT_HKD DOUBLE," +
                "VAT_DISCOUNT_HKD_AMOUNT DOUBLE," +
                "VAT_REVERSE DOUBLE," +
                "ITEM_ID TEXT,ITEM_NAME TEXT,ITEM_TYPE_ID TEXT,ITEM_TYPE_NAME TEXT,QUANTITY DOUBLE,QUANTITY_AT_TEMP DOUBLE,PRICE DOUBLE," +
                "PRICE_ORG DOUBLE," +
                "DISCOUNT_NAME TEXT,DISCOUNT DOUBLE,DISCOUNT_VALUES_AM DOUBLE,DISCOUNT_AMOUNT DOUBLE," +
                "AMOUNT DOUBLE," +
                "UNIT_ID TEXT,HOUR INTEGER,MINUTES INTEGER,DETAIL_NOTE TEXT,TOPPING TEXT,PACKAGE_ID TEXT," +
                "ITEM_ID_MAPING TEXT," +
                "IS_EAT_WIDTH INTEGER,IS_PRINTERED INTEGER," +
                "QUANTITY_DONE DOUBLE," +
                "REQUEST_KDS_BEFORE_DEL INTEGER,PROMOTION_ID INTEGER," +
                "QUANTITY_SECONDARY DOUBLE," +
                " UNIT_ID_SECONDARY TEXT," +
                " ITEM_CLASS_ID TEXT," +
                " NO_UPDATE_QUAN_TOP INTEGER," +
                "LAST_TIME_SERVICE LONG," +
                "TIME_COOKING LONG," +
                "EMP_ID TEXT," +
                " EMP_NAME TEXT," +
                " ITEM_CLASS_NAME TEXT" +
                " )";
        db.execSQL(qS);
        // Index on TRAN_ID for fetching the lines of one sale; upgrade block 81 creates the same
        // index on databases that predate it.
        qS = "CREATE INDEX IF NOT EXISTS idx_sale_detail_tranid ON DM_SALE_DETAIL (TRAN_ID)";
        db.execSQL(qS);

        // Item catalogue keyed by ITEM_ID; it carries separate OTS and TA price and tax columns
        // side by side.
        qS = "CREATE TABLE IF NOT EXISTS DM_ITEM (ITEM_ID TEXT PRIMARY KEY," +
                " ID TEXT," +
                " ACTIVE INTEGER," +
                " OTS_PRICE DOUBLE," +
                " OTS_TAX DOUBLE," +
                " TA_PRICE DOUBLE," +
                " TA_TAX DOUBLE," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " IMAGE_PATH TEXT," +
                " ITEM_COLOR TEXT," +
                " ITEM_ID_MAPPING TEXT," +
                " ITEM_TYPE_ID TEXT," +
                " ITEM_NAME TEXT,IMAGE_PATH_THUMB TEXT,DESCRIPTION TEXT," +
                "ITEM_ID_BAR_CODE TEXT,CITY_NAME TEXT,VAT_TAX_RATE DOUBLE,IS_STOCK INTEGER,STOCK_QUANTITY INTEGER," +
                "SORT INTEGER,IS_EAT_WIDTH INTEGER," +
                "APPLY_WITH_STORE INTEGER," +
                "UNIT_NAME TEXT, UNIT_UID TEXT, CUSTOMIZATION_UID TEXT, BRAND_UID TEXT, COMPANY_UID TEXT, CITY_UID TEXT, EXTRA_DATA TEXT, " +
                "REQUEST_KDS_BEFORE_DEL INTEGER," +
                "CUSTOMIZATION TEXT," +
                "UNIT_SECONDARY_UID TEXT,UNIT_SECONDARY_NAME TEXT," +
                "ITEM_CLASS_UID TEXT," +
                "ITEM_CLASS_ID TEXT," +
                "TIME_COOKING LONG," +
                "ITEM_CLASS_NAME TEXT" +
                ")";
        db.execSQL(qS);
        // Item types keyed by ITEM_TYPE_ID; ITEM_TYPE_PARENT_ID refers to another type by value,
        // with no constraint declared.
        qS = "CREATE TABLE IF NOT EXISTS DM_ITEM_TYPE (ITEM_TYPE_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " ITEM_TYPE_NAME TEXT," +
                " SORT INTEGER," +
                " ITEM_TYPE_PARENT_ID TEXT," +
                " ITEM_TYPE_COLOR TEXT," +
                " PRINT_NAME_MENU TEXT," +
                " IMAGE_PATH TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_UID TEXT," +
                " COMPANY_UID TEXT," +
                " APPLY_WITH_STORE INTEGER," +
                " DESCRIPTION TEXT," +
                " CITY_UID TEXT," +
                " LIST_ITEMID TEXT," +
                " LIST_POSITION_PRINTER_ID TEXT," +
                " IS_MATERIAL INTEGER " +
                ")";
        db.execSQL(qS);
        //shift
        qS = "CREATE TABLE IF NOT EXISTS PM_SHIFT (SHIFT_ID TEXT PRIMARY KEY ," +
                "STORE_ID TEXT," +
                "BRAND_ID TEXT," +
                "SHIFT_UID TEXT," +
                "USER_UID TEXT," +
                "SHIFT_NAME TEXT , " +
                "EMPLOYEE_NAME TEXT , " +
                "DATE_START LONG," +
                "HOUR_START INTEGER," +
                "MINUTE_START INTEGER," +
                "DATE_END LONG," +
                "HOUR_END INTEGER," +
                "MINUTE_END INTEGER," +
                "BALANCE DOUBLE," +
                "AMOUNT DOUBLE," +
                "NUMBER_ORDER DOUBLE," +
                "DEVICE_POS_ID TEXT," +
                "EXTRA_DATA TEXT," +
                "STATUS TEXT)";
        db.execSQL(qS);
        //m payment
        qS = "CREATE TABLE IF NOT EXISTS DM_PAYMENT_METHOL (PAYMENT_METHOD_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " PAYMENT_METHOD_NAME TEXT," +
                " PAYMENT_TYPE INTEGER," +
                " PAYMENT_FEE DOUBLE," +
                " DESCRIPTION TEXT," +
                " IMAGE TEXT," +
                " IS_FB INTEGER," +
                " SORT TEXT," +
                " EXTRA_DATA TEXT," +
                " PAYMENT_FEE_TYPE INTEGER," +
                " ACTIVE INTEGER) ";
        db.execSQL(qS);
        //discount payment
        qS = "CREATE TABLE IF NOT EXISTS DM_DISCOUNT_PAYMENT (DISCOUNT_PAYMENT_ID TEXT PRIMARY KEY  ," +
                "VALUE DOUBLE," +
                " TYPE TEXT," +
                " FROM_AMOUNT DOUBLE," +
                " TO_AMOUNT DOUBLE," +
                " IS_COUPON INTEGER," +
                " FROM_DATE TEXT," +
                " TO_DATE TEXT," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_UID TEXT," +
                " STORE_UID TEXT," +
                " COMPANY_UID TEXT," +
                " PROMOTION_UID TEXT" +
                " )";
        db.execSQL(qS);

        //item class
        qS = "CREATE TABLE IF NOT EXISTS DM_ITEM_CLASS (ID TEXT PRIMARY KEY  ," +
                "ITEM_CLASS_ID TEXT   ," +
                "ITEM_CLASS_NAME TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_ID TEXT," +
                " COMPANY_ID TEXT)";
        db.execSQL(qS);
        //package
        qS = "CREATE TABLE IF NOT EXISTS DM_PACKAGE (PACKAGE_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " PAKAGE_NAME TEXT," +
                " TA_VALUE DOUBLE," +
                " OTS_VALUE DOUBLE," +
                " VAT_TAX_RATE DOUBLE," +
                " FROM_DATE TEXT," +
                " TO_DATE TEXT," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " DESCRIPTIION TEXT," +
                " PACKAGE_DETAIL TEXT," +
                " ACTIVE INTEGER," +
                " SORT INTEGER," +
                " IMAGE_PATH TEXT," +
                " EXTRA_DATA TEXT," +
                " IMAGE_PATH_THUMB TEXT," +
                "BRAND_UID TEXT," +
                " ITEM_COLOR TEXT," +
                " STORE_UID TEXT," +
                " COMPANY_UID TEXT," +
                " ITEM_TYPE TEXT," +
                " ITEM_TYPE_ID TEXT," +
                " ITEM_CLASS TEXT," +
                " ITEM_CLASS_ID TEXT," +
                " PROMOTION_UID TEXT" +
                " )";
        db.execSQL(qS);

        //PROMOTION
        qS = "CREATE TABLE IF NOT EXISTS DM_PROMOTION (PROMOTION_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " PROMOTION_NAME TEXT," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " STORE_UID TEXT," +
                " BRAND_UID TEXT," +
                " PARTNER_AUTO_GEN INTEGER," +
                "COMPANY_UID TEXT)";
        db.execSQL(qS);
        //unit
        qS = "CREATE TABLE IF NOT EXISTS DM_UNIT (UNIT_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " UNIT_NAME TEXT," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_UID TEXT," +
                " COMPANY_UID TEXT)";
        db.execSQL(qS);
        //table
        qS = "CREATE TABLE IF NOT EXISTS DM_TABLE (TABLE_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " TABLE_NAME TEXT," +
                " DESCRIPTIION TEXT," +
                " EXTRA_TABLE TEXT," +
                " ACTIVE INTEGER," +
                " AREA_ID TEXT," +
                " BRAND_UID TEXT," +
                " STORE_UID TEXT," +
                " AREA_UID TEXT," +
                " SOURCE_ID TEXT," +
                " SORT INTEGER," +
                " COMPANY_UID TEXT)";
        db.execSQL(qS);
        //area
        qS = "CREATE TABLE IF NOT EXISTS DM_AREA (AREA_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " AREA_NAME TEXT," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_UID TEXT," +
                " STORE_UID TEXT," +
                " EXTRA_AREA TEXT," +
                " SORT INTEGER," +
                " COMPANY_UID TEXT)";
        db.execSQL(qS);
        //printer
        qS = "CREATE TABLE IF NOT EXISTS DM_PRINTER (DEVICE_ID TEXT PRIMARY KEY  ," +
                "NAME_PRINTER TEXT," +
                " TYPE_PRINTER TEXT," +
                " TYPE_PRINT TEXT," +
                " IP TEXT," +
                " PORT INT," +
                " PRODUCTID INT," +
                " USEPRINTORDER BOOLEAN," +
                " VENDORID INT," +
                " EXTRA_DATA TEXT," +
                " INDEXUSBPRINT INT " +
                ")";
        db.execSQL(qS);
        //servicecharge
        qS = "CREATE TABLE IF NOT EXISTS DM_SERVICECHARGE (ID TEXT PRIMARY KEY  ," +
                "FROM_DATE TEXT," +
                " TO_DATE TEXT," +
                " FROM_AMOUNT DOUBLE," +
                " TO_AMOUNT DOUBLE," +
                " SERVICE_CHARGE DOUBLE," +
                " CHARGE_TYPE TEXT," +
                " IS_MEMBERSHIP INTEGER," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " ACTIVE INTEGER," +
                " MEMBERSHIP_TYPE_ID TEXT," +
                " EXTRA_DATA TEXT," +
                " BRAND_UID TEXT," +
                " STORE_UID TEXT," +
                " COMPANY_UID TEXT" +
                ")";
        db.execSQL(qS);
        //city
        qS = "CREATE TABLE IF NOT EXISTS DM_CITY (ID TEXT PRIMARY KEY  ," +
                "CITY_ID TEXT," +
                " CITY_NAME TEXT," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER)";
        db.execSQL(qS);
        // NAME_TABLE is UNIQUE, so this holds at most one local/server revision pair per table
        // name.
        qS = "CREATE TABLE IF NOT EXISTS DM_REVISION (ID TEXT PRIMARY KEY  ," +
                "NAME_TABLE TEXT UNIQUE," +
                " BRAND_UID TEXT," +
                " STORE_UID INTEGER," +
                " LOCAL_REVISON LONG," +
                " SERVER_REVISION LONG)";
        db.execSQL(qS);
        //discount
        qS = "CREATE TABLE IF NOT EXISTS DM_DISCOUNT (DISCOUNT_ID TEXT PRIMARY KEY  ," +
                "TA_DISCOUNT DOUBLE," +
                " OTS_DISCOUNT DOUBLE," +
                " IS_ALL INTEGER," +
                " IS_TYPE INTEGER," +
                " IS_ITEM INTEGER," +
                " TYPE_ID TEXT," +
                " ITEM_ID TEXT," +
                " DISCOUNT_TYPE TEXT," +
                " FROM_DATE TEXT," +
                " TO_DATE TEXT," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " DISCOUNT_BY_SOURCE TEXT," +
                " DESCRIPTIION TEXT," +
                " EXTRA_DATA TEXT," +
                " ACTIVE INTEGER," +
                " BRAND_UID TEXT," +
                " STORE_UID TEXT," +
                " COMPANY_UID TEXT," +
                " PROMOTION_UID TEXT" +
                " )";
        db.execSQL(qS);
        // Source list keyed by SOURCE_ID; the column names are kept exactly as code reading this
        // table expects them.
        qS = "CREATE TABLE IF NOT EXISTS DM_SOURCE (SOURCE_ID TEXT PRIMARY KEY  ," +
                "ID TEXT," +
                " SOURCE_NAME TEXT," +
                " ACTIVE INTEGER," +
                " IS_FB INTEGER," +
                " PARTNERT_CONFIG INTEGER," +
                " BRAND_UID TEXT," +
                " EXTRA_DATA TEXT," +
                " COMPANY_UID TEXT," +
                " SORT INTEGER," +
                " DESCRIPTION TEXT" +

                ")";
        db.execSQL(qS);
        qS = "CREATE TABLE IF NOT EXISTS DM_CUSTOMIZATION (ID TEXT PRIMARY KEY  ," +
                "NAME TEXT," +
                " DATA TEXT," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " APPLY_WITH_STORE INTEGER," +
                " BRAND_UID TEXT," +
                " LIST_ITEMID TEXT," +
                " COMPANY_UID TEXT" +
                ")";
        db.execSQL(qS);
        // Printer positions keep their type, item, area and source ids as lists in single TEXT
        // columns.
        qS = "CREATE TABLE IF NOT EXISTS DM_POSITION_PRINTER (POSITION_ID TEXT PRIMARY KEY  ," +
                "POSITION_NAME TEXT," +
                " ID TEXT," +
                " LIST_ITEM_TYPE_ID TEXT," +
                " LIST_ITEM_ID TEXT," +
                " AREA_IDS TEXT," +
                " SOURCE_IDS TEXT," +
                " BRAND_UID TEXT," +
                " APPLY_WITH_STORE INTEGER," +
                " COMPANY_UID TEXT)";
        db.execSQL(qS);
        // At most one print record per TRAN_ID, because TRAN_ID is the primary key.
        qS = "CREATE TABLE IF NOT EXISTS TRANID_PRINTER (TRAN_ID TEXT PRIMARY KEY  ," +
                "DEVICE_ID TEXT," +
                " TRAN_NO TEXT," +
                " DATE_PRINT LONG)";
        db.execSQL(qS);
        qS = "CREATE TABLE IF NOT EXISTS DM_ORDER_ONLINE (FOODBOOK_CODE TEXT PRIMARY KEY  ," +
                "DATA TEXT," +
                " ORDER_TYPE TEXT," +
                " STATUS TEXT," +
                " DATE_DELAY_TIME LONG," +
                " DATE_CREATE LONG" +
                " )";
        db.execSQL(qS);
        //KDS_REPONSE
        qS = "CREATE TABLE IF NOT EXISTS DM_KDS_REPONSE (TRAN_ID_DETAIL TEXT  ,ID_DETAIL_ORDER TEXT  UNIQUE,VAULE_DETAIL TEXT ,IDORDER TEXT ,TRAN_ID TEXT,ITEM_ID TEXT,NAME TEXT,QUANTITY TEXT," +
                "STATUS TEXT,DATA TEXT,TRANNO TEXT,TABLENAME TEXT,TABLEID TEXT,EMP_NAME TEXT,ITEM_TYPE_ID TEXT," +
                "ITEM_TYPE_NAME TEXT,SOURCEID TEXT,DEVI_CODE TEXT," +
                "TIMECALLORDER LONG," +
                "TYPE_ACTION_REQ TEXT," +
                "CREATED_AT LONG)";

        // DM_KDS_REPONSE declares no primary key; ID_DETAIL_ORDER UNIQUE is its only uniqueness
        // rule, so rows with a null ID_DETAIL_ORDER are never treated as duplicates.
        db.execSQL(qS);
        //SALE_BY_SHIFT2
        qS = "CREATE TABLE IF NOT EXISTS SALE_BY_SHIFT2 (SHIFTID TEXT      ," +
                "TRANID TEXT UNIQUE," +
                " DATA TEXT," +
                " DEVICE_CODE TEXT," +
                " CREATED_AT LONG," +
                " IS_PAYMENT_PDA INTEGER," +
                " STATE_ACTION INTEGER" +
                ")";

        // SALE_BY_SHIFT2 has TRANID UNIQUE, so one row per transaction, with SHIFTID left
        // non-unique for grouping by shift.
        db.execSQL(qS);
        qS = "CREATE TABLE IF NOT EXISTS CASH_INOUT_BYSHIFT2 (SHIFTID TEXT      ," +
                "TRANID TEXT UNIQUE," +
                " CREATED_AT LONG," +
                " DATA TEXT" +
                ")";

        db.execSQL(qS);
        //DM_SO_ORDER
        qS = "CREATE TABLE IF NOT EXISTS DM_SO_ORDER (ID TEXT PRIMARY KEY  ," +
                "CREATED LONG," +
                " TRAN_NO TEXT," +
                " DATA  TEXT" +
                " )";

        db.execSQL(qS);
        //DM_DISCOUNT_MEMBER
        qS = "CREATE TABLE IF NOT EXISTS DM_DISCOUNT_MEMBER (DISCOUNT_ID TEXT PRIMARY KEY  ," +
                "TA_DISCOUNT DOUBLE," +
                " OTS_DISCOUNT DOUBLE," +
                " BIRTH_TA_DISCOUNT DOUBLE," +
                " BIRTH_OTS_DISCOUNT DOUBLE," +
                " BIRTH_RANGE INTEGER," +
                " IS_ALL INTEGER," +
                " IS_TYPE INTEGER," +
                " IS_ITEM INTEGER," +
                " TYPE_ID TEXT," +
                " ITEM_ID TEXT," +
                " EXTRA_DATA TEXT," +
                " DISCOUNT_TYPE TEXT," +
                " FROM_DATE TEXT," +
                " TO_DATE TEXT," +
                " TIME_SALE_HOUR_DAY INTEGER," +
                " TIME_SALE_DATE_WEEK INTEGER," +
                " DESCRIPTIION TEXT," +
                " ACTIVE INTEGER," +
                " MEMBERSHIP_TYPE TEXT," +
                " MEMBERSHIP_NAME TEXT," +
                "PROMOTION_UID TEXT" +
                " )";

        db.execSQL(qS);
        //SALE_ORDER_CONTROL
        qS = "CREATE TABLE IF NOT EXISTS SALE_ORDER_CONTROL (TRANID TEXT UNIQUE," +
                " DATA TEXT," +
                " STATUS TEXT," +
                " CREATED_AT LONG" +
                ")";
        db.execSQL(qS);
        //DM_VOUCHER_CACHE
        qS = "CREATE TABLE IF NOT EXISTS DM_VOUCHER_CACHE (TRAN_ID TEXT PRIMARY KEY  ," +
                "DATA TEXT," +
                " CREATED_AT LONG" +
                ")";
        db.execSQL(qS);
        //SHIP_DELIVERY
        qS = "CREATE TABLE IF NOT EXISTS DM_SHIP_DELIVERY (TRANID TEXT PRIMARY KEY  ," +
                "SALE_ON_BOARD TEXT," +
                " DELI_DRIVER TEXT," +
                " STATUS TEXT," +
                " MESSAGE TEXT," +
                " CREATED_AT LONG," +
                " AHAMOVE_DATA TEXT" +
                ")";
        db.execSQL(qS);
        //DM_NOTE
        qS = "CREATE TABLE IF NOT EXISTS DM_NOTE (NOTE_ID TEXT PRIMARY KEY  ," +
                "NOTE TEXT," +
                " NOTE_TYPE TEXT," +
                " NOTE_COUNT INT" +
                " )";
        db.execSQL(qS);
        // One row per DEBT_ID, with several debts per SHIFTID allowed.
        qS = "CREATE TABLE IF NOT EXISTS DEBT_BY_SHIFT (SHIFTID TEXT      ," +
                "DEBT_ID TEXT UNIQUE," +
                " CREATED_AT LONG," +
                " AMOUNT DOUBLE," +
                " PAYMENT_ID TEXT," +
                " DATA TEXT" +
                ")";

        db.execSQL(qS);
        qS = "CREATE TABLE IF NOT EXISTS DM_CUSTOMER (ID TEXT PRIMARY KEY  ," +
                "NAME TEXT," +
                " PHONE TEXT)";
        db.execSQL(qS);
        //SALE_DEPOSIT
        qS = "CREATE TABLE IF NOT EXISTS SALE_DEPOSIT (TRANID TEXT PRIMARY KEY, " +
                "DATA TEXT," +
                " PROCESS_TIME LONG," +
                " STATUS TEXT," +
                " CREATED_AT LONG " +
                ")";
        db.execSQL(qS);
        // Same columns as DM_PRINTER plus DEVICE_CODE and without INDEXUSBPRINT.
        qS = "CREATE TABLE IF NOT EXISTS DM_PRINTER_ALL_STORE (DEVICE_ID TEXT PRIMARY KEY  ," +
                "NAME_PRINTER TEXT," +
                " TYPE_PRINTER TEXT," +
                " TYPE_PRINT TEXT," +
                " DEVICE_CODE TEXT," +
                " IP TEXT," +
                " PORT INT," +
                " PRODUCTID INT," +
                " USEPRINTORDER BOOLEAN," +
                " VENDORID INT," +
                " EXTRA_DATA TEXT " +
                " )";
        db.execSQL(qS);
        //DM_RESERVATION_CODE
        qS = "CREATE TABLE IF NOT EXISTS DM_RESERVATION_CODE (RESERVATION_CODE TEXT PRIMARY KEY  ," +
                "EXPIRED_DATE LONG)";
        db.execSQL(qS);

        //SALE_BACKUP
        qS = "CREATE TABLE IF NOT EXISTS SALE_BACKUP (ID TEXT PRIMARY KEY,TRAN_ID TEXT UNIQUE,DATA TEXT,SHIFT_ID TEXT,STATE_ACTION INTEGER,SYN_RESPONSE TEXT,TRAN_DATE LONG,TIME_SAVE LONG)";
        db.execSQL(qS);
        // ID is declared LONG, not INTEGER, so it does not become the rowid alias and SQLite
        // assigns no value on its own.
        qS = "CREATE TABLE IF NOT EXISTS DM_PRINT_COMMAND (ID LONG PRIMARY KEY,DATA TEXT,TIME LONG )";
        db.execSQL(qS);
        // CREATED_AT is TEXT here, unlike the LONG CREATED_AT columns of the other tables.
        qS = "CREATE TABLE IF NOT EXISTS DM_ORDER_FOODBOOK (FB_CODE TEXT PRIMARY KEY  ," +
                "DATA TEXT," +
                " STATUS TEXT," +
                " STATUS_POS TEXT," +
                " DATE_DELAY_TIME LONG," +
                " ORDER_TYPE TEXT," +
                " CREATE_BY TEXT," +
                "CREATED_AT TEXT" +
                ") ";
        db.execSQL(qS);

        //SALE_PENDING
        qS = "CREATE TABLE IF NOT EXISTS SALE_PENDING (ID TEXT PRIMARY KEY,TRAN_ID TEXT UNIQUE,DATA TEXT,SOURCE TEXT,TIME_SAVE LONG)";
        db.execSQL(qS);

        //worker_sync_queue
        qS = "CREATE TABLE IF NOT EXISTS worker_sync_queue ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "feature_type TEXT NOT NULL, "
                + "payload TEXT NOT NULL, "
                + "status INTEGER DEFAULT 0, "
                + "retry_count INTEGER DEFAULT 0, "
                + "created_at INTEGER"
                + ")";
        // feature_type and payload are NOT NULL, so an insert without them fails; status and
        // retry_count start at 0 when not given.
        db.execSQL(qS);

        //dm_print_order_log
        qS = "CREATE TABLE IF NOT EXISTS dm_print_order_log ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tran_id TEXT, "
                + "order_no TEXT, "
                + "tran_no TEXT, "
                + "device_code TEXT, "
                + "employee_name TEXT DEFAULT '', "
                + "store_uid TEXT, "
                + "brand_uid TEXT, "
                + "timestamp INTEGER, "
                + "log_data TEXT, "
                + "sync_status INTEGER DEFAULT 0"
                + ")";
        // Print log rows get an AUTOINCREMENT id; sync_status defaults to 0 and employee_name to
        // an empty string.
        db.execSQL(qS);

        //dm_qr_recon_log
        qS = "CREATE TABLE IF NOT EXISTS dm_qr_recon_log ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tran_id TEXT, "
                + "trace_id TEXT, "
                + "payment_id TEXT, "
                + "payment_name TEXT DEFAULT '', "
                + "amount REAL DEFAULT 0, "
                + "paid_amount REAL DEFAULT 0, "
                + "sale_data TEXT, "
                + "created_at INTEGER, "
                + "updated_at INTEGER, "
                + "payment_status INTEGER DEFAULT 0, "
                + "bill_status INTEGER DEFAULT 0, "
                + "note TEXT DEFAULT '', "
                + "recreated_at INTEGER DEFAULT 0, "
                + "shift_id TEXT DEFAULT ''"
                + ")";
        // Every amount and status column here has a default, so a row can be inserted with only
        // tran_id and payment_id.
        db.execSQL(qS);
        // Composite index for lookups by tran_id and payment_id together, or by tran_id alone as
        // its leading column.
        qS = "CREATE INDEX IF NOT EXISTS idx_qr_recon_log_tran_payment ON dm_qr_recon_log (tran_id, payment_id)";
        db.execSQL(qS);

        //dm_item_service_log
        qS = "CREATE TABLE IF NOT EXISTS dm_item_service_log ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "tran_id TEXT, "
                + "id_sale_detail TEXT, "
                + "item_id TEXT, "
                + "item_name TEXT DEFAULT '', "
                + "event TEXT, "
                + "source TEXT DEFAULT '', "
                + "qty_before REAL DEFAULT 0, "
                + "qty_after REAL DEFAULT 0, "
                + "price REAL DEFAULT 0, "
                + "mark_before INTEGER DEFAULT 0, "
                + "mark_after INTEGER DEFAULT 0, "
                + "wall_clock INTEGER DEFAULT 0, "
                + "elapsed_clock INTEGER DEFAULT 0, "
                + "device_code TEXT DEFAULT '', "
                + "extra TEXT DEFAULT '', "
                + "created_at INTEGER DEFAULT 0"
                + ")";
        db.execSQL(qS);
        // Index for fetching the service log of one transaction; upgrade block 79 creates it
        // alongside the table.
        qS = "CREATE INDEX IF NOT EXISTS idx_item_service_log_tranid ON dm_item_service_log (tran_id)";
        db.execSQL(qS);
    }

    /**
     * Empties the local tables, re-runs createTables, calls Quarantine.clearAll on the quarantine
     * directory, then starts SynService. The deletes share one try and no transaction: the first
     * failing statement skips the remaining deletes and createTables, and the deletes already run
     * stay committed. No statement spelled out here deletes from worker_sync_queue,
     * dm_print_order_log or dm_qr_recon_log.
     */
    public static void clearAllData() {
        // Goes through the singleton, so this works even when no handle has been opened yet; that
        // first open also runs onCreate or onUpgrade.
        DatabaseHelper helper = getInstance(App.getInstance());
        //SYN_DATA_LOG
        try {
            // All deletes share this one handle and run as separate auto-committed statements.
            SQLiteDatabase db = helper.openWritableDb();
            String qS = ("DELETE FROM SYN_DATA_LOG");
            db.execSQL(qS);
            //PM_SALE
            db.execSQL(SaleConstants.DELETE_SALES_SQL);
            // Sale lines are deleted right after the sales themselves.
            qS = "DELETE FROM DM_SALE_DETAIL";
            db.execSQL(qS);
            //DELETE FROM DM_ITEM
            qS = "DELETE FROM DM_ITEM";
            db.execSQL(qS);
            //DM_ITEM_TYPE
            qS = "DELETE FROM DM_ITEM_TYPE";
            db.execSQL(qS);
            //PM_SHIFT
            qS = "DELETE FROM PM_SHIFT";
            db.execSQL(qS);
            //DM_PAYMENT_METHOL
            qS = "DELETE FROM DM_PAYMENT_METHOL";
            db.execSQL(qS);
            //DM_DISCOUNT_PAYMENT
            qS = "DELETE FROM DM_DISCOUNT_PAYMENT";
            db.execSQL(qS);
            //DM_ITEM_CLASS
            qS = "DELETE FROM DM_ITEM_CLASS";
            db.execSQL(qS);
            //DM_PACKAGE
            qS = "DELETE FROM DM_PACKAGE";
            db.execSQL(qS);
            //PROMOTION
            qS = "DELETE FROM DM_PROMOTION";
            db.execSQL(qS);
            //DELETE FROM DM_UNIT
            qS = "DELETE FROM DM_UNIT";
            db.execSQL(qS);
            //TABLE
            qS = "DELETE FROM DM_TABLE";
            db.execSQL(qS);
            //DM_AREA
            qS = "DELETE FROM DM_AREA";
            db.execSQL(qS);
            //DM_PRINTER
            qS = "DELETE FROM DM_PRINTER";
            db.execSQL(qS);
            //DM_SERVICECHARGE
            qS = "DELETE FROM DM_SERVICECHARGE";
            db.execSQL(qS);
            //DELETE FROM DM_CITY
            qS = "DELETE FROM DM_CITY";
            db.execSQL(qS);
            //DM_REVISION
            qS = "DELETE FROM DM_REVISION";
            db.execSQL(qS);
            //DM_DISCOUNT
            qS = "DELETE   FROM DM_DISCOUNT";
            db.execSQL(qS);
            //DM_SOURCE
            qS = "DELETE FROM DM_SOURCE";
            db.execSQL(qS);
            //DM_CUSTOMIZATION
            qS = "DELETE FROM DM_CUSTOMIZATION";
            db.execSQL(qS);
            //DM_POSITION_PRINTER
            qS = "DELETE FROM DM_POSITION_PRINTER";
            db.execSQL(qS);
            //TRANID_PRINTER
            qS = "DELETE FROM TRANID_PRINTER";
            db.execSQL(qS);
            //DM_ORDER_ONLINE
            qS = "DELETE FROM DM_ORDER_ONLINE";
            db.execSQL(qS);
            // KDS response rows are removed through the query held in KdsResponseTable, not a
            // literal here.
            qS = KdsResponseTable.deleteAllQuery;
            db.execSQL(qS);
            qS = "DELETE  FROM SALE_BY_SHIFT2";
            db.execSQL(qS);
            qS = "DELETE   FROM CASH_INOUT_BYSHIFT2";
            db.execSQL(qS);
            qS = "DELETE FROM DM_SO_ORDER";
            db.execSQL(qS);
            //DM_DISCOUNT_MEMBER
            qS = "DELETE   FROM DM_DISCOUNT_MEMBER";
            db.execSQL(qS);

            //SALE_ORDER_CONTROL
            qS = "DELETE   FROM SALE_ORDER_CONTROL";
            db.execSQL(qS);
            qS = "DELETE FROM DM_VOUCHER_CACHE";
            db.execSQL(qS);
            qS = "DELETE FROM DM_SHIP_DELIVERY";
            db.execSQL(qS);
            //DM_NOTE
            qS = "DELETE FROM DM_NOTE";
            db.execSQL(qS);

            qS = "DELETE   FROM DEBT_BY_SHIFT";
            db.execSQL(qS);
            qS = "DELETE FROM DM_CUSTOMER";
            db.execSQL(qS);
            qS = "DELETE  FROM SALE_DEPOSIT";
            db.execSQL(qS);
            //DM_PRINTER_ALL_STORE
            qS = "DELETE FROM DM_PRINTER_ALL_STORE";
            db.execSQL(qS);
            //DM_RESERVATION_CODE
            qS = "DELETE FROM DM_RESERVATION_CODE";
            db.execSQL(qS);
            //SALE_BACKUP
            qS = "DELETE FROM SALE_BACKUP";
            db.execSQL(qS);
            //DM_PRINT_COMMAND
            qS = "DELETE FROM DM_PRINT_COMMAND";
            db.execSQL(qS);
            //DM_ORDER_FOODBOOK
            qS = "DELETE FROM DM_ORDER_FOODBOOK";
            db.execSQL(qS);
            //SALE_PENDING
            qS = "DELETE FROM SALE_PENDING";
            db.execSQL(qS);
            // The item service log is the one lower-case log table emptied by this method.
            qS = "DELETE FROM dm_item_service_log";
            db.execSQL(qS);
            // Every statement in createTables uses IF NOT EXISTS, so this keeps the emptied tables
            // and only restores a table or index that is missing.
            createTables(helper.openWritableDb());
        } catch (Exception e1) {
            // Any failure in the deletes or createTables ends up here; the trace is printed and
            // the method still goes on to the quarantine reset and the service start.
            e1.printStackTrace();
        }

        // Reset the database quarantine; any failure here is ignored.
        try {
            // Catching Throwable means even an Error from the quarantine code cannot stop
            // SynService from being started below.
            com.norrevik.fabi.database.quarantine.Quarantine.clearAll(
                    com.norrevik.fabi.database.quarantine.QuarantineErrorHandler
                            .quarantineDir(App.getInstance()),
                    com.norrevik.fabi.database.quarantine.Quarantine.DEFAULT_LISTENER);
        } catch (Throwable ignored) {
        }

        int action = SynService.ACTION_NONE;

        // Explicit Intent naming SynService, built on the App instance as context.
        Intent service = new Intent(App.getInstance(), SynService.class);
        // The ACTION_SERVICE_SYN extra is set to the literal int 32.
        service.putExtra("ACTION_SERVICE_SYN", 32);

        // startServiceSafely gets the same App instance as its context.
        SynService.startServiceSafely(App.getInstance(), service);
    }


    /**
     * Static and synchronized, so concurrent first calls build only one helper; later calls ignore
     * cntx and return the helper built by the first call.
     */
    public static synchronized DatabaseHelper getInstance(App cntx) {
        if (instance == null) {
            instance = new DatabaseHelper(cntx);
        }

        return instance;
    }

    /**
     * Synchronized on the helper, so two threads cannot both find the handle missing and open it
     * twice; getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade, so a schema
     * failure, such as the below-minimum check in onUpgrade, is thrown from here.
     */
    public final synchronized SQLiteDatabase openWritableDb() {
        // reopen when the handle is missing or already closed
        if (DatabaseHelper.writableDb == null || !DatabaseHelper.writableDb.isOpen()) {
            // times the cold open of the writable handle
            long __t = System.nanoTime();
            // Goes through the static instance, which equals this object because the private
            // constructor is reached only from getInstance.
            DatabaseHelper.writableDb = instance.getWritableDatabase();
            // Passes PerfLog the label db_open, the start time from __t and the version the open
            // reports, which is schemaUpgradeDbVersion once an upgrade has completed.
            PerfLog.log("db_open", __t, "version", DatabaseHelper.writableDb.getVersion());
        }
        return DatabaseHelper.writableDb;
    }

    /**
     * Same reopen-when-null-or-closed rule as openWritableDb, without timing.
     */
    public final synchronized SQLiteDatabase openReadableDb() {
        if (DatabaseHelper.readableDb == null || !DatabaseHelper.readableDb.isOpen()) {
            DatabaseHelper.readableDb = instance.getReadableDatabase();
        }
        return DatabaseHelper.readableDb;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A new file reaches only this, not onUpgrade, so createTables alone has to produce every
        // table, column and index of the current schema.
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored versions below 38 are refused: the exception leaves SQLiteOpenHelper's upgrade
        // transaction uncommitted, so the stored version stays as it was and the open fails.
        if (oldVersion < schemaBaseVersion) {
            throw new SQLiteException("onUpgrade: DB version " + oldVersion + " < "
                    + schemaBaseVersion + " (upgrade branches removed) - clear app data");
        }


        // The statements before the numbered blocks run on every upgrade whatever oldVersion is;
        // executeSafe skips columns already present and drops SQLite errors, so running them again
        // changes nothing.
        String qS;

        qS = "CREATE TABLE IF NOT EXISTS DM_NOTE (NOTE_ID TEXT PRIMARY KEY  ," +
                "NOTE TEXT," +
                " NOTE_TYPE TEXT," +
                " NOTE_COUNT INT" +
                " )";
        executeSafe(db, qS);
        // Each of these ALTERs goes through the column check, so on a database that already has
        // the column it is skipped, not failed.
        qS = "ALTER TABLE PM_SALE ADD ITEM_NOT_DONE DOUBLE  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_SALE_DETAIL ADD NO_UPDATE_QUAN_TOP INTEGER ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_TABLE ADD EXTRA_TABLE TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_AREA ADD EXTRA_AREA TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE PM_SHIFT ADD EXTRA_DATA TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_PACKAGE ADD EXTRA_DATA TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_ITEM ADD ITEM_CLASS_UID TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_ITEM_CLASS ADD ID TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_SALE_DETAIL ADD LAST_TIME_SERVICE LONG ";

        executeSafe(db, qS);
        qS = "ALTER TABLE DM_DISCOUNT_PAYMENT ADD BRAND_UID TEXT  ";
        executeSafe(db, qS);
        qS = "ALTER TABLE DM_DISCOUNT_PAYMENT ADD COMPANY_UID TEXT  ";
        executeSafe(db, qS);

        // From here each block is guarded by a threshold one above the previous block's and adds
        // one to oldVersion when it runs, so the counter never passes the next threshold and every
        // block above the stored version runs in order. Example: stored version 70 runs the blocks
        // for 71 through 82 in turn, each moving the counter up by one.
        if (oldVersion < 43) {
            qS = "CREATE TABLE IF NOT EXISTS DEBT_BY_SHIFT (SHIFTID TEXT      ," +
                    "DEBT_ID TEXT UNIQUE," +
                    " CREATED_AT LONG," +
                    " AMOUNT DOUBLE," +
                    " PAYMENT_ID TEXT," +
                    " DATA TEXT" +
                    ")";

            db.execSQL(qS);
            oldVersion++;
        }
        // The 44 and 45 blocks are if/else, so at most one runs; both add the same TRAN_NO column.
        // Starting from 38, the 43 block moves the counter to 39 and this one to 40, and every
        // later threshold is then still above it.
        if (oldVersion < 44) {
            qS = "ALTER TABLE TRANID_PRINTER ADD TRAN_NO TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        } else if (oldVersion < 45) {
            //v45 also adds TRAN_NO
            qS = "ALTER TABLE TRANID_PRINTER ADD TRAN_NO TEXT  ";
            // The column check makes this harmless on a database that already got TRAN_NO.
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 46) {
            qS = "ALTER TABLE DM_POSITION_PRINTER ADD LIST_ITEM_ID TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 47) {
            qS = "ALTER TABLE DM_PACKAGE ADD VAT_TAX_RATE TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 48) {
            qS = "CREATE TABLE IF NOT EXISTS DM_CUSTOMER (ID TEXT PRIMARY KEY  ," +
                    "NAME TEXT," +
                    " PHONE TEXT)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 49) {
            qS = "CREATE TABLE IF NOT EXISTS SALE_DEPOSIT (TRANID TEXT PRIMARY KEY, " +
                    "DATA TEXT," +
                    " PROCESS_TIME LONG," +
                    " STATUS TEXT," +
                    " CREATED_AT LONG " +
                    ")";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 50) {
            qS = "CREATE TABLE IF NOT EXISTS DM_PRINTER_ALL_STORE (DEVICE_ID TEXT PRIMARY KEY  ," +
                    "NAME_PRINTER TEXT," +
                    " TYPE_PRINTER TEXT," +
                    " TYPE_PRINT TEXT," +
                    " DEVICE_CODE TEXT," +
                    " IP TEXT," +
                    " PORT INT," +
                    " PRODUCTID INT," +
                    " USEPRINTORDER BOOLEAN," +
                    " VENDORID INT," +
                    " EXTRA_DATA TEXT " +
                    " )";
            db.execSQL(qS);

            qS = "ALTER TABLE DM_SALE_DETAIL ADD LAST_TIME_SERVICE LONG ";
            // Any exception from the column check or the ALTER is dropped here, so this block
            // still moves the counter on.
            try {
                addColumnIfMissing(db, qS);
            } catch (Exception e) {

            }
            oldVersion++;
        }
        if (oldVersion < 51) {
            qS = "CREATE TABLE IF NOT EXISTS SALE_BY_SHIFT2 (SHIFTID TEXT      ," +
                    "TRANID TEXT UNIQUE," +
                    " DATA TEXT," +
                    " DEVICE_CODE TEXT," +
                    " CREATED_AT LONG," +
                    " IS_PAYMENT_PDA INTEGER," +
                    " STATE_ACTION INTEGER" +
                    ")";

            db.execSQL(qS);
            // The table may predate DEVICE_CODE, since the CREATE just above does nothing when
            // SALE_BY_SHIFT2 exists, so the column is added separately.
            qS = "ALTER TABLE SALE_BY_SHIFT2 ADD DEVICE_CODE TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 52) {
            qS = "ALTER TABLE SALE_DEPOSIT ADD STATUS TEXT ";
            // Errors are dropped so the version counter still advances when SALE_DEPOSIT cannot be
            // altered.
            try {
                addColumnIfMissing(db, qS);
            } catch (Exception e) {

            }
            oldVersion++;
        }
        if (oldVersion < 53) {
            qS = "ALTER TABLE DM_SALE_DETAIL ADD TIME_COOKING LONG ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_ITEM ADD TIME_COOKING LONG  ";
            addColumnIfMissing(db, qS);

            oldVersion++;
        }
        if (oldVersion < 54) {
            qS = "ALTER TABLE DM_PACKAGE ADD EXTRA_DATA TEXT  ";
            addColumnIfMissing(db, qS);

            oldVersion++;
        }
        if (oldVersion < 55) {
            qS = "CREATE TABLE IF NOT EXISTS DM_RESERVATION_CODE (RESERVATION_CODE TEXT PRIMARY KEY  ," +
                    "EXPIRED_DATE LONG)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 56) {
            qS = "CREATE TABLE IF NOT EXISTS SALE_BACKUP (ID TEXT PRIMARY KEY,TRAN_ID TEXT UNIQUE,DATA TEXT,SHIFT_ID TEXT,STATE_ACTION INTEGER,SYN_RESPONSE TEXT,TRAN_DATE LONG,TIME_SAVE LONG)";
            db.execSQL(qS);

            oldVersion++;
        }
        if (oldVersion < 57) {
            qS = "ALTER TABLE DM_SALE_DETAIL ADD VAT_DISCOUNT_HKD DOUBLE ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_SALE_DETAIL ADD VAT_DISCOUNT_HKD_AMOUNT DOUBLE ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_SALE_DETAIL ADD VAT_REVERSE DOUBLE ";
            addColumnIfMissing(db, qS);

            // Both columns were already handled by the unconditional part above; the column check
            // makes these repeats no-ops.
            qS = "ALTER TABLE DM_ITEM_CLASS ADD ID TEXT  ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_ITEM ADD ITEM_CLASS_UID TEXT  ";
            addColumnIfMissing(db, qS);

            oldVersion++;
        }
        if (oldVersion < 58) {
            qS = "ALTER TABLE DM_POSITION_PRINTER ADD AREA_IDS TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 59) {
            qS = "ALTER TABLE DM_PAYMENT_METHOL ADD PAYMENT_FEE DOUBLE  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 60) {
            qS = "ALTER TABLE DM_ITEM_TYPE ADD APPLY_WITH_STORE INTEGER  ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_CUSTOMIZATION ADD APPLY_WITH_STORE INTEGER  ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_POSITION_PRINTER ADD APPLY_WITH_STORE INTEGER  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 61) {
            qS = "CREATE TABLE IF NOT EXISTS DM_PRINT_COMMAND (ID LONG PRIMARY KEY,DATA TEXT,TIME LONG )";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 62) {
            qS = "ALTER TABLE SALE_BY_SHIFT2 ADD IS_PAYMENT_PDA INTEGER  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 63) {
            qS = "ALTER TABLE DM_POSITION_PRINTER ADD SOURCE_IDS TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 64) {
            qS = "ALTER TABLE PM_SALE ADD VAT_INFO TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 65) {
            qS = "CREATE TABLE IF NOT EXISTS DM_ORDER_FOODBOOK (FB_CODE TEXT PRIMARY KEY  ," +
                    "DATA TEXT," +
                    " STATUS TEXT," +
                    " STATUS_POS TEXT," +
                    " DATE_DELAY_TIME LONG," +
                    " ORDER_TYPE TEXT," +
                    " CREATE_BY TEXT," +
                    "CREATED_AT TEXT" +
                    ") ";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 66) {
            qS = "ALTER TABLE DM_PAYMENT_METHOL ADD PAYMENT_FEE_TYPE INTEGER  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 67) {
            qS = "CREATE TABLE IF NOT EXISTS SALE_BACKUP (ID TEXT PRIMARY KEY,TRAN_ID TEXT UNIQUE,DATA TEXT,SHIFT_ID TEXT,STATE_ACTION INTEGER,SYN_RESPONSE TEXT,TRAN_DATE LONG,TIME_SAVE LONG)";
            db.execSQL(qS);
            qS = "ALTER TABLE SALE_BACKUP ADD SYN_RESPONSE TEXT  ";
            addColumnIfMissing(db, qS);
            // Gives DM_DATA_LOG a TRAN_ID column before the next block copies NAME_TABLE, DATA and
            // TRAN_ID from it into SYN_DATA_LOG.
            qS = "ALTER TABLE DM_DATA_LOG ADD TRAN_ID TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 68) {
            try {
                // Creating, copying and clearing share one transaction so rows leave DM_DATA_LOG
                // only if they reached SYN_DATA_LOG; without setTransactionSuccessful,
                // endTransaction rolls all three back.
                db.beginTransaction();
                qS = "CREATE TABLE IF NOT EXISTS SYN_DATA_LOG (ID INTEGER PRIMARY KEY AUTOINCREMENT,NAME_TABLE TEXT,DATA TEXT,TRAN_ID TEXT)";
                db.execSQL(qS);
                // ID is left out of the copy so SYN_DATA_LOG assigns fresh AUTOINCREMENT ids to
                // the moved rows.
                qS = "INSERT INTO SYN_DATA_LOG (NAME_TABLE, DATA, TRAN_ID) SELECT NAME_TABLE, DATA, TRAN_ID FROM DM_DATA_LOG;";
                db.execSQL(qS);
                qS = "DELETE FROM DM_DATA_LOG";
                db.execSQL(qS);
                db.setTransactionSuccessful();
            } catch (SQLiteException e) {
                // A SQLiteException is dropped here, so the version counter still advances after a
                // failed move.
                e.getMessage();
            } finally {
                // Runs even after an exception, closing the transaction opened above.
                db.endTransaction();
            }

            oldVersion++;
        }
        if (oldVersion < 69) {
            qS = "ALTER TABLE DM_PAYMENT_METHOL ADD EXTRA_DATA TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 70) {
            qS = "ALTER TABLE PM_SALE ADD DEDUCT_TAX_AMOUNT TEXT  ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE PM_SALE ADD DEDUCT_TAX_RATE TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 71) {
            qS = "ALTER TABLE DM_SALE_DETAIL ADD EMP_ID TEXT ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_SALE_DETAIL ADD EMP_NAME TEXT ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 72) {
            qS = "ALTER TABLE DM_PACKAGE ADD ITEM_TYPE TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 73) {
            qS = "ALTER TABLE DM_PACKAGE ADD ITEM_TYPE_ID TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 74) {
            qS = "CREATE TABLE IF NOT EXISTS SALE_PENDING (ID TEXT PRIMARY KEY,TRAN_ID TEXT UNIQUE,DATA TEXT,SOURCE TEXT,TIME_SAVE LONG)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 75) {
            qS = "ALTER TABLE DM_PACKAGE ADD ITEM_CLASS_ID TEXT  ";
            addColumnIfMissing(db, qS);
            qS = "ALTER TABLE DM_PACKAGE ADD ITEM_CLASS TEXT  ";
            addColumnIfMissing(db, qS);
            oldVersion++;
        }
        if (oldVersion < 76) {
            qS = "CREATE TABLE IF NOT EXISTS worker_sync_queue ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "feature_type TEXT NOT NULL, "
                    + "payload TEXT NOT NULL, "
                    + "status INTEGER DEFAULT 0, "
                    + "retry_count INTEGER DEFAULT 0, "
                    + "created_at INTEGER"
                    + ")";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 77) {
            qS = "CREATE TABLE IF NOT EXISTS dm_print_order_log ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tran_id TEXT, "
                    + "order_no TEXT, "
                    + "tran_no TEXT, "
                    + "device_code TEXT, "
                    + "employee_name TEXT DEFAULT '', "
                    + "store_uid TEXT, "
                    + "brand_uid TEXT, "
                    + "timestamp INTEGER, "
                    + "log_data TEXT, "
                    + "sync_status INTEGER DEFAULT 0"
                    + ")";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 78) {
            qS = "CREATE TABLE IF NOT EXISTS dm_qr_recon_log ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tran_id TEXT, "
                    + "trace_id TEXT, "
                    + "payment_id TEXT, "
                    + "payment_name TEXT DEFAULT '', "
                    + "amount REAL DEFAULT 0, "
                    + "paid_amount REAL DEFAULT 0, "
                    + "sale_data TEXT, "
                    + "created_at INTEGER, "
                    + "updated_at INTEGER, "
                    + "payment_status INTEGER DEFAULT 0, "
                    + "bill_status INTEGER DEFAULT 0, "
                    + "note TEXT DEFAULT '', "
                    + "recreated_at INTEGER DEFAULT 0, "
                    + "shift_id TEXT DEFAULT ''"
                    + ")";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 79) {
            qS = "CREATE TABLE IF NOT EXISTS dm_item_service_log ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tran_id TEXT, "
                    + "id_sale_detail TEXT, "
                    + "item_id TEXT, "
                    + "item_name TEXT DEFAULT '', "
                    + "event TEXT, "
                    + "source TEXT DEFAULT '', "
                    + "qty_before REAL DEFAULT 0, "
                    + "qty_after REAL DEFAULT 0, "
                    + "price REAL DEFAULT 0, "
                    + "mark_before INTEGER DEFAULT 0, "
                    + "mark_after INTEGER DEFAULT 0, "
                    + "wall_clock INTEGER DEFAULT 0, "
                    + "elapsed_clock INTEGER DEFAULT 0, "
                    + "device_code TEXT DEFAULT '', "
                    + "extra TEXT DEFAULT '', "
                    + "created_at INTEGER DEFAULT 0"
                    + ")";
            db.execSQL(qS);
            qS = "CREATE INDEX IF NOT EXISTS idx_item_service_log_tranid ON dm_item_service_log (tran_id)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 80) {
            // Make sure dm_qr_recon_log and its index both exist.
            qS = "CREATE TABLE IF NOT EXISTS dm_qr_recon_log ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "tran_id TEXT, "
                    + "trace_id TEXT, "
                    + "payment_id TEXT, "
                    + "payment_name TEXT DEFAULT '', "
                    + "amount REAL DEFAULT 0, "
                    + "paid_amount REAL DEFAULT 0, "
                    + "sale_data TEXT, "
                    + "created_at INTEGER, "
                    + "updated_at INTEGER, "
                    + "payment_status INTEGER DEFAULT 0, "
                    + "bill_status INTEGER DEFAULT 0, "
                    + "note TEXT DEFAULT '', "
                    + "recreated_at INTEGER DEFAULT 0, "
                    + "shift_id TEXT DEFAULT ''"
                    + ")";
            // IF NOT EXISTS lets this run on databases where block 78 already created the table;
            // only the index is then new.
            db.execSQL(qS);
            qS = "CREATE INDEX IF NOT EXISTS idx_qr_recon_log_tran_payment ON dm_qr_recon_log (tran_id, payment_id)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 81) {
            // Same index createTables builds for new files.
            qS = "CREATE INDEX IF NOT EXISTS idx_sale_detail_tranid ON DM_SALE_DETAIL (TRAN_ID)";
            db.execSQL(qS);
            oldVersion++;
        }
        if (oldVersion < 82) {
            // dm_qr_recon_log gets the shift_id column; the column check avoids a duplicate column.
            try {
                // shift_id already appears in both CREATE statements for dm_qr_recon_log, so the
                // column check skips the ALTER on such tables and adds it only to an older table
                // without it; any exception is dropped.
                qS = "ALTER TABLE dm_qr_recon_log ADD COLUMN shift_id TEXT DEFAULT ''";
                addColumnIfMissing(db, qS);
            } catch (Exception ignored) {
            }
        }
    }

}
