/*
 * Defines the SQL for the dm_qr_recon_log payment log. Each row is keyed by an autoincrement id
 * and ties a transaction and payment id to amounts, payment and bill status codes, a note and a
 * shift id. The integer status constants are spliced into the query text, so stored statuses must
 * use these codes. The two builder methods emit a number of ? parameters that depends on how many
 * shift ids are excluded, so the caller's argument array must follow the order given in their
 * comments.
 */
package com.norrevik.fabi.database.constants;

public class QrReconLogTable {

  public static final String tableName = "dm_qr_recon_log";

  public static final String idColumn = "id";
  public static final String tranIdColumn = "tran_id";
  public static final String traceIdColumn = "trace_id";
  public static final String paymentIdColumn = "payment_id";
  public static final String paymentNameColumn = "payment_name";
  public static final String amountColumn = "amount";
  public static final String paidAmountColumn = "paid_amount";
  public static final String saleDataColumn = "sale_data";
  public static final String createdAtColumn = "created_at";
  public static final String updatedAtColumn = "updated_at";
  public static final String paymentStatusColumn = "payment_status";
  public static final String billStatusColumn = "bill_status";
  public static final String noteColumn = "note";
  public static final String recreatedAtColumn = "recreated_at";
  public static final String shiftIdColumn = "shift_id";

  /**
   * Codes stored in payment_status. New rows default to 0, unpaid.
   */
  public static final int paymentStatusUnpaid = 0;
  public static final int paymentStatusPaid = 1;
  public static final int paymentStatusPartial = 2;

  /**
   * Codes stored in bill_status. New rows default to 0, open.
   */
  public static final int billStatusOpen = 0;
  public static final int billStatusBilled = 1;
  public static final int billStatusPartial = 2;

  public static final String autoChangePaymentTag = "[auto_change_payment]";
  public static final String autoChangeFromTagPrefix = "[auto_change_from:";
  static final String closingBracketTag = "]";

  /**
   * amount and paid_amount are REAL with a default of 0, and the timestamps are INTEGER. shift_id
   * defaults to '', so rows inserted without one fall into the empty-shift branch of the builder
   * queries.
   */
  public static final String createTableSql =
          "CREATE TABLE IF NOT EXISTS " + tableName + " (" + idColumn + " INTEGER PRIMARY KEY "
                  + "AUTOINCREMENT" + ", " + tranIdColumn + " TEXT" + ", " + traceIdColumn + " TEXT" + ", "
                  + paymentIdColumn + " TEXT" + ", " + paymentNameColumn + " TEXT DEFAULT ''" + ", "
                  + amountColumn + " REAL DEFAULT 0" + ", " + paidAmountColumn + " REAL DEFAULT 0" + ", "
                  + saleDataColumn + " TEXT" + ", " + createdAtColumn + " INTEGER" + ", " + updatedAtColumn
                  + " INTEGER" + ", " + paymentStatusColumn + " INTEGER DEFAULT 0" + ", " + billStatusColumn
                  + " INTEGER DEFAULT 0" + ", " + noteColumn + " TEXT DEFAULT ''" + ", " + recreatedAtColumn
                  + " INTEGER DEFAULT 0" + ", " + shiftIdColumn + " TEXT DEFAULT ''" + ")";

  /**
   * Binds tran_id, then payment_id. Autoincrement ids grow with each insert, so id DESC LIMIT 1
   * returns the newest row for that pair.
   */
  public static final String selectByTranAndPaymentQuery =
          "SELECT * FROM " + tableName + " WHERE " + tranIdColumn + " = ? AND " + paymentIdColumn
                  + " = ? ORDER BY " + idColumn + " DESC LIMIT 1";

  public static final String selectByTranIdQuery =
          "SELECT * FROM " + tableName + " WHERE " + tranIdColumn + " = ? ORDER BY " + createdAtColumn
                  + " DESC";

  /**
   * With the constants inlined, the condition reads bill_status = 0 AND payment_status IN (0, 1).
   * Partial payments are therefore excluded, and at most the 20 newest rows by id are returned.
   */
  public static final String selectUnbilledByTranIdQuery = "SELECT "
          + idColumn
          + ", "
          + tranIdColumn
          + ", "
          + paymentIdColumn
          + ", "
          + paymentNameColumn
          + ", "
          + amountColumn
          + ", "
          + paidAmountColumn
          + ", "
          + paymentStatusColumn
          + ", "
          + billStatusColumn
          + ", "
          + updatedAtColumn
          + " FROM "
          + tableName
          + " WHERE "
          + tranIdColumn
          + " = ? AND "
          + billStatusColumn
          + " = "
          + billStatusOpen
          + " AND "
          + paymentStatusColumn
          + " IN ("
          + paymentStatusUnpaid
          + ", "
          + paymentStatusPaid
          + ")"
          + " ORDER BY "
          + idColumn
          + " DESC LIMIT 20";

  /**
   * The row limit itself is a bound parameter.
   */
  public static final String selectRecentQuery =
          "SELECT * FROM " + tableName + " ORDER BY " + createdAtColumn + " DESC LIMIT ?";

  /**
   * A ready-made SQL list used by buildMomoRecoveryQuery to restrict payment_id.
   */
  static final String momoPaymentIds = "('MOMO_QR_AIO', 'MOMO_EDC')";

  /**
   * <> billStatusBilled keeps both open (0) and partial (2) bills.
   */
  public static final String selectPaidUnbilledQuery =
          "SELECT * FROM " + tableName + " WHERE " + paymentStatusColumn + " = "
                  + paymentStatusPaid + " AND " + billStatusColumn + " <> " + billStatusBilled
                  + " ORDER BY " + updatedAtColumn + " DESC";

  /**
   * Half-open range: created_at >= first ? and < second ?, so a row stamped exactly at the end
   * value is excluded.
   */
  public static final String selectByCreatedRangeQuery =
          "SELECT * FROM " + tableName + " WHERE " + createdAtColumn + " >= ? AND " + createdAtColumn
                  + " < ? ORDER BY " + createdAtColumn + " DESC";

  public static final String selectPaidUnbilledInRangeQuery =
          "SELECT * FROM " + tableName + " WHERE " + paymentStatusColumn + " = " + paymentStatusPaid
                  + " AND " + billStatusColumn + " <> " + billStatusBilled + " AND " + createdAtColumn
                  + " >= ? AND " + createdAtColumn + " < ? ORDER BY " + updatedAtColumn + " DESC";

  public static final String deleteBeforeQuery =
          "DELETE FROM " + tableName + " WHERE " + createdAtColumn + " < ?";

  public static final String deleteAllQuery = "DELETE FROM " + tableName;

  /**
   * Adds shift_id with a default of '' to a table that lacks it. Existing rows then read ''.
   */
  public static final String addShiftIdColumnQuery =
          "ALTER TABLE " + tableName + " ADD COLUMN " + shiftIdColumn + " TEXT DEFAULT ''";

  /**
   * Composite index on (tran_id, payment_id), matching the filter in selectByTranAndPaymentQuery.
   */
  public static final String createTranPaymentIndexQuery =
          "CREATE INDEX IF NOT EXISTS idx_qr_recon_log_tran_payment ON " + tableName + " (" + tranIdColumn
                  + ", " + paymentIdColumn + ")";

  // Placeholders: note marker, current shift id, one per excluded shift id, then the created_at range.
  public static String buildMomoRecoveryQuery(int currentShiftCount) {
    // Builds the test for rows outside every current shift: shift id NULL, empty, or not in the
    // list. With count 2 it yields shift_id IS NULL OR shift_id = '' OR shift_id NOT IN (?,?).
    // With 0 or less, only the NULL and empty tests remain.
    StringBuilder closedShiftPlaceholders = new StringBuilder();
    closedShiftPlaceholders.append(shiftIdColumn + " IS NULL OR " + shiftIdColumn + " = ''");
    if (currentShiftCount > 0) {
      closedShiftPlaceholders.append(" OR ").append(shiftIdColumn).append(" NOT IN (");
      for (int i = 0; i < currentShiftCount; i++) {
        closedShiftPlaceholders.append(i == 0 ? "?" : ",?");
      }
      closedShiftPlaceholders.append(")");
    }

    // A row qualifies when it is paid, has a listed payment id, and is either not billed or has a
    // note containing the text bound to the first ?. It must also have the current shift id, or
    // belong to no current shift and fall inside the created_at range. For count 2 this needs 6
    // arguments: marker, current shift, two ids, start, end.
    return "SELECT * FROM "
            + tableName
            + " WHERE "
            + paymentStatusColumn
            + " = "
            + paymentStatusPaid
            + " AND "
            + paymentIdColumn
            + " IN "
            + momoPaymentIds
            + " AND ("
            + billStatusColumn
            + " <> "
            + billStatusBilled
            + " OR instr("
            + noteColumn
            + ", ?"
            + ") > 0)"
            + " AND ("
            + shiftIdColumn
            + " = ? "
            + "     OR (("
            + closedShiftPlaceholders
            + ") "
            + "         AND "
            + createdAtColumn
            + " >= ? AND "
            + createdAtColumn
            + " < ?))"
            + " ORDER BY "
            + updatedAtColumn
            + " DESC";
  }

  // Placeholders: current shift id, one per excluded shift id, then the created_at range.
  public static String buildUnbilledShiftQuery(int currentShiftCount) {
    StringBuilder closedShiftPlaceholders = new StringBuilder();
    closedShiftPlaceholders.append(shiftIdColumn + " IS NULL OR " + shiftIdColumn + " = ''");
    if (currentShiftCount > 0) {
      closedShiftPlaceholders.append(" OR ").append(shiftIdColumn).append(" NOT IN (");
      for (int i = 0; i < currentShiftCount; i++) {
        closedShiftPlaceholders.append(i == 0 ? "?" : ",?");
      }
      closedShiftPlaceholders.append(")");
    }

    // Uses the same shift and date logic as buildMomoRecoveryQuery, but requires not-billed with
    // no payment id or note test. For count 2 this needs 5 arguments: current shift, two ids,
    // start, end.
    return "SELECT * FROM "
            + tableName
            + " WHERE "
            + paymentStatusColumn
            + " = "
            + paymentStatusPaid
            + " AND "
            + billStatusColumn
            + " <> "
            + billStatusBilled
            + " AND ("
            + shiftIdColumn
            + " = ? "
            + "     OR (("
            + closedShiftPlaceholders
            + ") "
            + "         AND "
            + createdAtColumn
            + " >= ? AND "
            + createdAtColumn
            + " < ?))"
            + " ORDER BY "
            + updatedAtColumn
            + " DESC";
  }
}
