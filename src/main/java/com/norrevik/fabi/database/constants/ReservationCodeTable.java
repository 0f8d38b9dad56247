/*
 * Defines the SQL for reservation codes. Each code is a unique primary key with an expiry time in
 * epoch milliseconds, which the queries compare against SQLite's current time.
 */
package com.norrevik.fabi.database.constants;

public class ReservationCodeTable {

  public static final String tableName = "DM_RESERVATION_CODE";
  public static final String reservationCodeColumn = "RESERVATION_CODE";
  public static final String expiredDateColumn = "EXPIRED_DATE";

  public static final String createTableSql =
      "CREATE TABLE IF NOT EXISTS " + tableName + " (" + reservationCodeColumn + " TEXT PRIMARY KEY"
          + " " + " " + "," + expiredDateColumn + " LONG" + ")";

  public static final String dropTableSql = "DROP TABLE IF EXISTS " + tableName;

  public static final String deleteAllQuery = "DELETE FROM " + tableName;

  public static final String reservationCodeWhereClause = reservationCodeColumn + " = ?";

  /**
   * strftime('%s','now') gives whole UTC seconds since the epoch. Multiplying by 1000 matches the
   * millisecond EXPIRED_DATE, so codes already past expiry are removed.
   */
  public static final String deleteExpiredQuery =
          "DELETE FROM " + tableName + " WHERE " + expiredDateColumn + " < (CAST(strftime('%s','now') AS INTEGER) * 1000)";

  /**
   * Keeps only codes still valid one day from now: 1000*60*60*24 = 86,400,000 ms is added to the
   * current time. A code expiring in 12 hours is therefore excluded.
   */
  public static final String selectActiveQuery =
          "SELECT * FROM " + tableName + " WHERE " + expiredDateColumn + " >= (CAST(strftime('%s','now') AS INTEGER) * 1000 + " + (1000L * 60 * 60 * 24) + ")";

  public static final String selectActiveNextDayQuery =
          "SELECT * FROM " + tableName + " WHERE " + expiredDateColumn + " >= (CAST(strftime('%s','now') AS INTEGER) * 1000 + " + (1000L * 60 * 60 * 24) + ")";
}
