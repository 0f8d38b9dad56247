/*
 * Keeps the sales of each shift in SALE_BY_SHIFT2, where each row holds the whole Sale as
 * gzip-compressed JSON in DATA plus a few plain columns used for filtering. One lazily created
 * instance holds readable and writable handles from DatabaseHelper. Writes go through toValues and
 * reads through parseSale, which turns an unreadable row into null so list methods can skip it.
 * Queries taken from SaleByShiftTable carry placeholders such as #shift and #dev, which bindTokens
 * turns into bound ? parameters before rawQuery runs. saveSale and supersedeSale also keep
 * SALE_BACKUP in step inside the same transaction.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.constants.SaleByShiftTable;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleCalculator;
import com.norrevik.fabi.util.GzipJsonUtil;
import com.norrevik.fabi.util.PerfLog;

import java.util.ArrayList;

public class SaleByShiftDataSource {

    private static String tag = "o0";

    private static SaleByShiftDataSource instance;

    /**
     * Opened once in the constructor; read methods return an empty or null result when readableDb
     * is null, while write methods use writableDb without a null check.
     */
    private final SQLiteDatabase readableDb;
    private final SQLiteDatabase writableDb;

    /**
     * khởi tạo datasource với DatabaseHelper.
     */
    private SaleByShiftDataSource() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(App.getInstance());
        readableDb = dbHelper.openReadableDb();
        writableDb = dbHelper.openWritableDb();
    }

    /**
     * đóng cursor an toàn.
     */
    public static void closeCursor(Cursor sCursor) {
        if (sCursor != null) {
            sCursor.close();
        }
    }

    /**
     * lấy instance singleton datasource.
     */
    public static SaleByShiftDataSource getInstance() {
        // Created on the first call and reused afterward, since nothing here resets it, so the
        // database handles stay open while the instance is held.
        if (instance == null) {
            instance = new SaleByShiftDataSource();
        }
        return instance;
    }

    /**
     * DmSaleByShiftDataSource.getPosFromCursor: parse Sale từ DATA nén trong cursor.
     */
    public static Sale parseSale(Cursor cursor) {
        // Callers treat a null result differently: the list methods drop it, getSale turns it into
        // an IllegalStateException, and findSale and getLatestSale return it as is.
        try {
            // A decompression failure or a Gson failure both land in the catch below.
            String compressed = cursor.getString(cursor.getColumnIndex("DATA"));
            String json = GzipJsonUtil.decompress(compressed);
            Sale sale = App.getInstance().getGson().fromJson(json, Sale.class);
            // STATE_ACTION is read from its own column and overrides the value inside the JSON,
            // because saveSale and supersedeSale change that column without rewriting DATA.
            sale.setStateActionBill(cursor.getInt(cursor.getColumnIndex("STATE_ACTION")));
            return sale;
        } catch (Exception e) {
            // Lỗi parse dòng: ghi log và trả về null thay vì ném lỗi.
            AnalyticsLogger.logDbReadError(
                    "sale_by_shift_row_parse_fail",
                    "DmSaleByShiftDataSource.getPosFromCursor",
                    "SALE_BY_SHIFT2", e, null);
            return null;
        }
    }

    /**
     * sử dụng gson và nén gzip để serialize POS để lưu trữ
     */
    public static ContentValues toValues(Sale sale) {
        ContentValues values = new ContentValues();
        values.put("SHIFTID", sale.getShiftId());
        values.put("TRANID", sale.getTranId());
        // The sale is serialized as it stands, so fields changed before this call, such as by the
        // calculations in saveSale, end up in DATA.
        String json = App.getInstance().getGson().toJson(sale);
        String compressed = GzipJsonUtil.compress(json);
        values.put("DATA", compressed);
        values.put("IS_PAYMENT_PDA", sale.getExtraDataCurrency());
        values.put("DEVICE_CODE", sale.getDeviceCode());
        values.put("STATE_ACTION", sale.getStateActionBill());
        // CREATED_AT is stamped with the current time on every call, so updateSale also moves a
        // sale to the front of the ordering used by getLatestSale.
        values.put("CREATED_AT", System.currentTimeMillis());
        return values;
    }

    /**
     * thay các token trong câu SQL bằng tham số ? và gom giá trị theo đúng thứ tự xuất hiện.
     */
    private static String bindTokens(String sql, String[] tokens, String[] values, ArrayList<String> args) {
        // Scans sql left to right; at each position the first token in array order that starts
        // there is replaced, so if one token is a prefix of another, the one listed earlier wins.
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            int matched = -1;
            for (int t = 0; t < tokens.length; t++) {
                if (sql.startsWith(tokens[t], i)) {
                    matched = t;
                    break;
                }
            }
            if (matched < 0) {
                out.append(sql.charAt(i));
                i++;
                continue;
            }
            int len = tokens[matched].length();
            int last = out.length() - 1;
            // If the token sits between two identical quote characters, both quotes are dropped so
            // the placeholder is not a quoted literal; for example, SHIFTID = '#shift' AND
            // DEVICE_CODE = #dev with values S1 and D2 becomes SHIFTID = ? AND DEVICE_CODE = ?
            // with args [S1, D2].
            if (last >= 0 && i + len < sql.length()) {
                char q = out.charAt(last);
                if ((q == '\'' || q == '"') && sql.charAt(i + len) == q) {
                    out.setLength(last);
                    len++;
                }
            }
            out.append('?');
            // A token that appears twice adds its value twice, which keeps args in the same order
            // as the ? marks.
            args.add(values[matched]);
            i += len;
        }
        return out.toString();
    }

    /**
     * Reads at most one row and returns false when the database is missing, no row matches or the
     * query throws.
     */
    public final boolean existsByTranId(String tranId) {
        Cursor cursor = null;
        try {
            if (readableDb == null) return false;
            cursor = readableDb.rawQuery(
                    "SELECT TRANID FROM SALE_BY_SHIFT2 WHERE TRANID = ? LIMIT 1",
                    new String[]{tranId});
            return cursor != null && cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Unlike findSale, this throws IllegalStateException when the database is missing or the first
     * matching row cannot be parsed, lets query errors propagate, and returns null only when no
     * row matches; only the first matching row is read.
     */
    public final Sale getSale(String tranId) {
        if (readableDb == null) throw new IllegalStateException("SALE_BY_SHIFT2 chua mo duoc");
        Cursor cs = null;
        try {
            cs = readableDb.rawQuery("SELECT * FROM SALE_BY_SHIFT2 WHERE TRANID = ?", new String[]{tranId});
            if (cs.moveToFirst()) {
                Sale sale = parseSale(cs);
                if (sale == null) throw new IllegalStateException("SALE_BY_SHIFT2 doc dong loi");
                return sale;
            }
            return null;
        } finally {
            closeCursor(cs);
        }
    }

    /**
     * The number of devices with sales in the shift (one row per device code). A result of 0 also
     * covers an unavailable database and query errors.
     */
    public final long countSalesInShift(String shiftId) {
        Cursor cursor = null;
        try {
            if (readableDb == null) return 0;
            ArrayList<String> args = new ArrayList<>();
            // bindTokens turns #shift into a bound parameter, so shiftId reaches SQLite as an
            // argument rather than as part of the SQL text.
            String sql = bindTokens(SaleByShiftTable.selectDeviceCodesByShiftQuery,
                    new String[]{"#shift"}, new String[]{shiftId}, args);
            cursor = readableDb.rawQuery(sql, args.toArray(new String[0]));
            // The result is the number of rows the query yields, not a sum over any column.
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * liệt kê hoá đơn theo shift id và mã thiết bị; trả null nếu không có hoặc lỗi.
     */
    public final ArrayList<Sale> listSalesByShiftAndDevice(String shiftId, String deviceCode) {
        // Stays null unless the query returns rows, so callers get null for no rows, a missing
        // database or an error, and an empty list only when every row fails to parse.
        ArrayList<Sale> sales = null;
        Cursor cs = null;
        try {
            if (readableDb == null) return sales;
            ArrayList<String> args = new ArrayList<>();
            String sql = bindTokens(SaleByShiftTable.selectByShiftAndDeviceQuery,
                    new String[]{"#shift", "#dev"}, new String[]{shiftId, deviceCode}, args);
            cs = readableDb.rawQuery(sql, args.toArray(new String[0]));
            if ((cs != null) && (cs.getCount() > 0)) {
                sales = new ArrayList<>();
                if (cs.moveToFirst()) {
                    do {
                        Sale s = parseSale(cs);
                        if (s != null) {
                            sales.add(s);
                        }
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeCursor(cs);
        }
        return sales;
    }

    /**
     * liệt kê hoá đơn liên quan tới 1 shift id
     */
    public final ArrayList<Sale> listSalesByShift(String shiftId) {
        // Unlike listSalesByShiftAndDevice, this returns an empty list for a missing database or
        // no rows, and on an exception it keeps the sales parsed before it.
        ArrayList<Sale> sales = new ArrayList<>();
        Cursor cs = null;
        try {
            if (readableDb == null) return sales;
            ArrayList<String> args = new ArrayList<>();
            String sql = bindTokens(SaleByShiftTable.selectCurrentStateByShiftQuery,
                    new String[]{"#shift"}, new String[]{shiftId}, args);
            cs = readableDb.rawQuery(sql, args.toArray(new String[0]));
            if ((cs != null) && (cs.getCount() > 0)) {
                sales = new ArrayList<>();
                if (cs.moveToFirst()) {
                    do {
                        Sale s = parseSale(cs);
                        if (s != null) {
                            sales.add(s);
                        }
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return sales;
    }

    /**
     * liệt kê hoá đơn liên quan tới 1 shift id
     */
    public final ArrayList<Sale> listSalesByShiftFiltered(String shiftId) {
        ArrayList<Sale> sales = new ArrayList<>();
        Cursor cs = null;
        try {
            if (readableDb == null) return sales;
            ArrayList<String> args = new ArrayList<>();
            // Same handling as listSalesByShift, but with selectByShiftAndStateQuery; the result
            // is never null.
            String sql = bindTokens(SaleByShiftTable.selectByShiftAndStateQuery,
                    new String[]{"#shift"}, new String[]{shiftId}, args);
            cs = readableDb.rawQuery(sql, args.toArray(new String[0]));
            if (cs.getCount() > 0) {
                sales = new ArrayList<>();
                if (cs.moveToFirst()) {
                    do {
                        Sale s = parseSale(cs);
                        if (s != null) {
                            sales.add(s);
                        }
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return sales;
    }

    // liệt kê hoá đơn của shift và ghi log thời gian truy vấn.
    public final ArrayList<Sale> listSalesWithTiming(String shiftId) {
        ArrayList<Sale> sales = new ArrayList<>();
        // Timing starts before the null check and PerfLog runs in finally, so a missing database
        // or a failed query is still logged, together with the number of sales collected so far.
        long t0 = System.nanoTime();
        Cursor cs = null;
        try {
            if (readableDb == null) return sales;
            ArrayList<String> args = new ArrayList<>();
            String sql = bindTokens(SaleByShiftTable.selectUnsyncedByShiftQuery,
                    new String[]{"#shift"}, new String[]{shiftId}, args);
            cs = readableDb.rawQuery(sql, args.toArray(new String[0]));
            if ((cs != null) && (cs.getCount() > 0)) {
                sales = new ArrayList<>();
                if (cs.moveToFirst()) {
                    do {
                        Sale s = parseSale(cs);
                        if (s != null) sales.add(s);
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
            PerfLog.log("shift_sales", t0, "rows", sales.size());
        }
        return sales;
    }

    /**
     * lấy hoá đơn được tạo gần nhất
     */
    public final Sale getLatestSale() {
        Sale sale = null;
        Cursor cs = null;
        try {
            if (readableDb == null) {
                return sale;
            }
            // Newest by CREATED_AT, which toValues sets on each insert or update; the result is
            // null when the table is empty or that row cannot be parsed.
            String sql = "SELECT * FROM SALE_BY_SHIFT2 ORDER BY CREATED_AT DESC  LIMIT 1";
            cs = readableDb.rawQuery(sql, null);
            if (cs != null) {
                if (cs.moveToFirst()) {
                    do {
                        sale = parseSale(cs);
                    } while (cs.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return sale;
    }

    /**
     * tìm một hoá đơn theo id
     */
    public final Sale findSale(String tranId) {
        Sale posFound = null;
        Cursor cs = null;
        try {
            if (readableDb == null) {
                return posFound;
            }
            String sql = "SELECT * FROM SALE_BY_SHIFT2 WHERE TRANID = ?";
            cs = readableDb.rawQuery(sql, new String[]{tranId});
            // Every matching row is parsed and the last one is kept, which may be null if that row
            // fails to parse even after an earlier row succeeded.
            if (cs.moveToFirst()) {
                do {
                    posFound = parseSale(cs);
                } while (cs.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return posFound;
    }

    /**
     * kiểm tra hoá đơn có tồn tại theo id
     */
    public final boolean hasSale(String tranId) {
        boolean result = false;
        Cursor cs = null;
        try {
            if (readableDb == null) {
                return result;
            }
            // Same check as existsByTranId, but it selects all columns and has no LIMIT.
            String sql = "SELECT * FROM SALE_BY_SHIFT2 WHERE TRANID = ?";
            cs = readableDb.rawQuery(sql, new String[]{tranId});
            if ((cs != null) && (cs.moveToFirst())) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cs);
        }
        return result;
    }

    /**
     * đếm số hoá đơn thanh toán qua PDA của 1 shift id
     */
    public final long countActiveSales(String shiftId) {
        Cursor cursor = null;
        try {
            if (readableDb == null) return 0;
            ArrayList<String> args = new ArrayList<>();
            String sql = bindTokens(SaleByShiftTable.selectPdaDeviceCodesByShiftQuery,
                    new String[]{"#shift"}, new String[]{shiftId}, args);
            cursor = readableDb.rawQuery(sql, args.toArray(new String[0]));
            // Returns the row count of selectPdaDeviceCodesByShiftQuery for the shift, and 0 for
            // no rows, a missing database or an error; the cursor is closed here and again in
            // finally.
            int n = cursor.getCount();
            if (n > 0) {
                cursor.close();
                return n;
            }
            cursor.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * lưu hoá đơn mới tạo vào database
     */
    public final boolean saveSale(Sale sale) {
        boolean result = true;
        try {
            // Everything below runs in one transaction; any exception rolls back both tables and
            // makes the method return false.
            writableDb.beginTransaction();
            // These four calls modify the sale, each working on the result of the one before,
            // ahead of toValues serializing it, so their results are what gets stored and the
            // caller's object changes as well.
            SaleCalculator.accumulateTotals(sale);

            sale.calculateVatReverse();

            SaleCalculator.distributeTotals(sale);

            sale.recalculateCampaign();

            // Gán mã phiếu mặc định khi chưa có
            if (TextUtils.isEmpty(sale.getSourceDeli())) {
                // A sale without a commission code gets one of two fixed codes, chosen by
                // hasTable. insertSales applies the same rule.
                if (sale.hasTable()) {
                    sale.setSourceDeli("10000172");
                } else {
                    sale.setSourceDeli("10000171");
                }
            }
            // A sale carrying STATE_DELETED replaces an earlier one. Rows whose TRANID equals
            // getOriginTranId() are marked EDITED in both tables. The new sale is then inserted
            // into SALE_BY_SHIFT2 only.
            if (sale.getStateActionBill() == Sale.STATE_DELETED) {
                // mark old sale: stateAction = EDITED, then insert new sale
                ContentValues values = new ContentValues();
                values.put("STATE_ACTION", Sale.STATE_EDITED);
                String[] whereArgs = new String[]{String.valueOf(sale.getOriginTranId())};
                String whereClause = "TRANID = ?";
                // values holds only STATE_ACTION and is reused below for SALE_BACKUP, whose id
                // column is named TRAN_ID rather than TRANID.
                writableDb.update("SALE_BY_SHIFT2", values, whereClause, whereArgs);
                ContentValues newValues = toValues(sale);
                // insertOrThrow makes a failed insert abort the transaction, so the EDITED mark
                // above is rolled back with it.
                writableDb.insertOrThrow("SALE_BY_SHIFT2", null, newValues);
                String backupWhere = "TRAN_ID = ?";
                writableDb.update("SALE_BACKUP", values, backupWhere, whereArgs);
            } else {
                ContentValues values = toValues(sale);
                // A failure here rolls everything back, whereas the SALE_BACKUP write below uses
                // insert, which returns -1 without throwing, so a failed backup row does not stop
                // the commit.
                writableDb.insertOrThrow("SALE_BY_SHIFT2", null, values);
                // Ghi đồng thời vào SALE_BACKUP trong cùng transaction.
                writableDb.insert("SALE_BACKUP", null, SaleBackupDataSource.saleToValues(sale));
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
        return result;
    }

    /**
     * bulk insert sales
     */
    public final boolean insertSales(ArrayList<Sale> sales) {
        // Any failed insert throws, so the whole batch is rolled back and false is returned. Sales
        // without a commission code are modified in place before serialization.
        boolean result = true;
        try {
            // A null list throws inside the try, so it also ends in false after the transaction
            // closes; only SALE_BY_SHIFT2 is written here, with no SALE_BACKUP rows and none of
            // the total calculations that saveSale runs.
            writableDb.beginTransaction();
            // Gán mã phiếu riêng cho từng POS khi chưa có
            for (Sale s : sales) {
                if (TextUtils.isEmpty(s.getSourceDeli())) {
                    if (s.hasTable()) {
                        s.setSourceDeli("10000172");
                    } else {
                        s.setSourceDeli("10000171");
                    }
                }
                ContentValues values = toValues(s);
                writableDb.insertOrThrow("SALE_BY_SHIFT2", null, values);
            }
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            writableDb.endTransaction();
        }
        return result;
    }

    /**
     * set STATE_ACTION = EDITED cho tất cả sales cùng tranId có trạng thái NEW hoặc PRINTED,
     * ở cả SALE_BY_SHIFT2 và SALE_BACKUP.
     *
     * @return số rows được update trong SALE_BY_SHIFT2
     */
    public final int supersedeSale(String tranId) {
        // A null or empty id returns 0 without opening a transaction.
        if (TextUtils.isEmpty(tranId)) return 0;
        // Built from the two state constants, so the clause becomes STATE_ACTION IN with their
        // numeric values, and rows in any other state, including those already EDITED, are left
        // alone.
        final String filterIn = " IN ("
                + Sale.STATE_NEW + ","
                + Sale.STATE_PRINTED + ")";
        int rows = 0;
        try {
            writableDb.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("STATE_ACTION", Sale.STATE_EDITED);
            rows = writableDb.update("SALE_BY_SHIFT2", cv,
                    "TRANID = ? AND STATE_ACTION" + filterIn,
                    new String[]{tranId});
            ContentValues backupCv = new ContentValues();
            backupCv.put("STATE_ACTION", Sale.STATE_EDITED);
            // The same change applied to SALE_BACKUP, keyed by TRAN_ID; its row count is not part
            // of the result.
            writableDb.update("SALE_BACKUP", backupCv,
                    "TRAN_ID = ? AND STATE_ACTION" + filterIn,
                    new String[]{tranId});
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            AnalyticsLogger.logDbReadError(
                    "sale_by_shift_supersede_fail",
                    "DmSaleByShiftDataSource.markSaleSuperseded",
                    "SALE_BY_SHIFT2", e, tranId);
            // A failure rolls back both updates, so returning 0 matches what was stored.
            rows = 0;
        } finally {
            writableDb.endTransaction();
        }
        return rows;
    }

    /**
     * Removes the sale rows with this tranId from SALE_BY_SHIFT2 and returns how many went.
     */
    public final int deleteByTranId(String tranId) {
        try {
            // Only SALE_BY_SHIFT2 is touched, and matching SALE_BACKUP rows stay; the result is
            // also 0 when the delete throws.
            return writableDb.delete("SALE_BY_SHIFT2", "TRANID = ?", new String[]{tranId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * cập nhật hoá đơn
     */
    public final void updateSale(Sale sale) {
        try {
            // Rewrites every column from the sale, including SHIFTID, STATE_ACTION and a fresh
            // CREATED_AT, outside any transaction; errors are printed and not reported to the
            // caller.
            ContentValues values = toValues(sale);
            String where = "TRANID =  ? ";
            writableDb.update("SALE_BY_SHIFT2", values, where,
                    new String[]{String.valueOf(sale.getTranId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
