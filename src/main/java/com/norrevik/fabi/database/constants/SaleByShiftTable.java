/*
 * Defines the SQL for the SALE_BY_SHIFT2 table, one row per transaction id, holding the sale data
 * as text with its shift, device code, creation time, PDA payment flag and action state. Most
 * shift queries keep rows whose state is 0 or Sale.STATE_PRINTED. They carry #shift and #dev as
 * quoted text tokens that the caller must replace in the string before running.
 */
package com.norrevik.fabi.database.constants;

import com.norrevik.fabi.model.sale.Sale;

public class SaleByShiftTable {

  public static final String tableName = "SALE_BY_SHIFT2";
  public static final String shiftIdColumn = "SHIFTID";
  public static final String tranIdColumn = "TRANID";
  public static final String dataColumn = "DATA";
  public static final String createdAtColumn = "CREATED_AT";
  public static final String deviceCodeColumn = "DEVICE_CODE";
  public static final String stateActionColumn = "STATE_ACTION";
  public static final String isPaymentPdaColumn = "IS_PAYMENT_PDA";

  /**
   * TRANID UNIQUE blocks a second row for the same transaction. DEVICE_CODE and IS_PAYMENT_PDA are
   * also added by the ALTER statements below, for tables that lack them.
   */
  public static final String createTableSql =
      "CREATE TABLE IF NOT EXISTS " + tableName + " (" + shiftIdColumn + " TEXT" + "" + "      " + ""
              + "," + tranIdColumn + " TEXT UNIQUE" + ", " + dataColumn + " TEXT" + ", " + deviceCodeColumn
              + " TEXT" + ", " + createdAtColumn + " LONG" + ", " + isPaymentPdaColumn
              + " INTEGER" + ", " + stateActionColumn + " INTEGER" + ")";
  public static final String dropTableSql = "DROP TABLE IF EXISTS " + tableName;
  public static final String selectAllQuery = "SELECT * FROM " + SaleByShiftTable.tableName;

  public static final String selectAllRowsQuery =
      "SELECT * FROM " + SaleByShiftTable.tableName;
  /**
   * Returns the newest row by CREATED_AT, or no row when the table is empty.
   */
  public static final String selectLatestQuery = selectAllQuery + " ORDER BY " + createdAtColumn + " DESC " + " LIMIT 1";
  public static final String selectByTranIdQuery =
      selectAllQuery + " WHERE " + tranIdColumn + " = ?";
  /**
   * Reads only the id with LIMIT 1, so callers can test for existence without loading DATA.
   */
  public static final String selectTranIdByTranIdQuery =
      "SELECT " + tranIdColumn + " FROM " + tableName + " WHERE " + tranIdColumn + " = ?" + " LIMIT 1";
  public static final String deleteAllQuery = "DELETE  FROM " + tableName;
  public static final String tranIdWhereClause = tranIdColumn + " =  ? ";
  public static final String addDeviceCodeQuery =
      "ALTER TABLE " + tableName + " ADD " + deviceCodeColumn + " TEXT" + " " + " ";
  public static final String addIsPaymentPdaQuery =
      "ALTER TABLE " + tableName + " ADD " + isPaymentPdaColumn + " INTEGER" + " " + " ";
  /**
   * For shift S1, replacing #shift gives SHIFTID = 'S1'. Matching rows in state 0 or STATE_PRINTED
   * come back newest first.
   */
  public static final String selectUnsyncedByShiftQuery =
      "SELECT * FROM " + tableName + " WHERE (" + stateActionColumn + " =0 OR " + " " + stateActionColumn+ " =" + Sale.STATE_PRINTED +
          ") AND " + shiftIdColumn + " = '#shift' ORDER BY " + createdAtColumn + " DESC";
  /**
   * Takes only STATE_PRINTED rows, whereas the query above also includes state 0.
   */
  public static final String selectCurrentStateByShiftQuery =
      "SELECT * FROM " + tableName + " WHERE " + stateActionColumn + " =  " + Sale.STATE_PRINTED + " AND " + shiftIdColumn + " = '#shift' ";
  public static final String selectByShiftAndStateQuery =
      "SELECT * FROM " + tableName + " WHERE " + stateActionColumn + " =  " + Sale.STATE_EDITED + " AND " + shiftIdColumn + " = '#shift'";
  /**
   * GROUP BY returns each device code once, and NULL codes collapse into a single row.
   */
  public static final String selectDeviceCodesByShiftQuery =
      "SELECT "
          + deviceCodeColumn
          + " FROM "
          + tableName
          + " WHERE ("
          + stateActionColumn
          + " =0 OR "
          + " "
          + stateActionColumn
          + " ="
          + Sale.STATE_PRINTED
          + ") AND "
          + shiftIdColumn
          + " = '#shift' GROUP BY "
          + deviceCodeColumn;
  /**
   * There is no GROUP BY here, so a device appears once per matching sale. IS_PAYMENT_PDA = 1
   * keeps only flagged sales, and a NULL flag fails the test.
   */
  public static final String selectPdaDeviceCodesByShiftQuery =
      "SELECT "
          + deviceCodeColumn
          + " FROM "
          + tableName
          + " WHERE ("
          + stateActionColumn
          + " =0 OR "
          + " "
          + stateActionColumn
          + " ="
          + Sale.STATE_PRINTED
          + ") AND "
          + shiftIdColumn
          + " = '#shift' AND "
          + isPaymentPdaColumn
          + " = 1";
  /**
   * Both #shift and #dev must be replaced. Uses the same state filter, newest first.
   */
  public static final String selectByShiftAndDeviceQuery =
      "SELECT * FROM " + tableName + " WHERE (" + stateActionColumn + " =0 OR "
              + " " + stateActionColumn+ " =" + Sale.STATE_PRINTED + ") AND " + shiftIdColumn + " = '#shift' AND "
          + deviceCodeColumn + "='#dev' " + " ORDER BY " + createdAtColumn + " DESC";
}
