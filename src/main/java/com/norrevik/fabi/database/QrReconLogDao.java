/*
 * Keeps a local log of QR payment attempts in dm_qr_recon_log, one row per attempt keyed by
 * transaction id and payment id. Each row tracks payment_status (0 pending, 1 paid, 2 set by the
 * failure statement) and bill_status (0 or 1). saveLog writes or refreshes a pending row. markPaid
 * and markSalePaid move rows to paid, and the markBilled and markUnbilled methods flip
 * bill_status. Finders turn rows into PaymentRecord through fromCursor, and some enrich them with
 * attachSales. Errors are swallowed, so callers get -1, null, false or an empty or partial list
 * instead of an exception.
 */
package com.norrevik.fabi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.shift.ShiftManager;
import com.norrevik.fabi.database.constants.QrReconLogTable;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction2;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SalePayment;
import app.report2.Shift;

import java.util.ArrayList;

public class QrReconLogDao {
    private static final String TAG = "l0";
    /**
     * Used by findById, and returns at most one row.
     */
    final static String SELECT_BY_ID_SQL =
            "SELECT * FROM dm_qr_recon_log WHERE id = ? LIMIT 1";
    /**
     * Goes between an existing note and newly appended text.
     */
    static final String NOTE_SEPARATOR = " · ";
    /**
     * Consumes two parameters. The first is the bare text, used when the note is null or empty.
     * The second is the separator plus text, appended otherwise. For example, with note "a" and
     * binds "b" and " · b", the result is "a · b". With a null note it is just "b".
     */
    private static final String NOTE_APPEND_SQL =
            "CASE WHEN note IS NULL OR note = '' THEN ? ELSE note || ? END";
    /**
     * The bind order is updated_at, bare note, separated note, id, which matches updateNoteById.
     * Only a row still pending (status 0) is marked failed, so a paid row is never downgraded.
     */
    public static final String MARK_PAYMENT_FAILED_SQL =
            "UPDATE dm_qr_recon_log SET payment_status = 2, updated_at = ?, note = " + NOTE_APPEND_SQL +
                    " WHERE id = ? AND payment_status = 0";
    /**
     * Uses the same four-parameter bind order as the failure statement. The bill_status = 1 guard
     * makes the reset change nothing on rows that are already unbilled.
     */
    public static final String RESET_BILL_STATUS_SQL =
            "UPDATE dm_qr_recon_log SET bill_status = 0, updated_at = ?, note = " + NOTE_APPEND_SQL +
                    " WHERE id = ? AND bill_status = 1";
    /**
     * Parameter 2 is searched with instr. If the note already contains it, the note is kept as is,
     * so repeated calls do not duplicate the tag. Parameters 3 and 4 feed the append expression,
     * and parameters 5 and 6 select the rows.
     */
    static final String MARK_BILLED_AUTO_CHANGE_SQL =
            "UPDATE dm_qr_recon_log SET bill_status = 1, updated_at = ?, note = CASE WHEN instr(note, ?) > 0 " +
                    "THEN note ELSE " + NOTE_APPEND_SQL + " END " +
                    "WHERE tran_id = ? AND payment_id = ?";

    private static QrReconLogDao instance;
    private final SQLiteDatabase writeDb;
    private final SQLiteDatabase readDb;

    private QrReconLogDao(Context context) {
        DatabaseHelper helper = DatabaseHelper.getInstance(App.getInstance());
        this.readDb = helper.openReadableDb();
        this.writeDb = helper.openWritableDb();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized QrReconLogDao getInstance(Context context) {
        if (instance == null) instance = new QrReconLogDao(context);
        return instance;
    }

    /**
     * Lưu log QR. Trả về row id hoặc -1 nếu lỗi.
     * Tự lấy shiftId + paymentName bên trong — caller chỉ cần truyền sale, pay, amount, note.
     */
    public final long saveLog(@Nullable Sale sale, @NonNull PaymentTransaction2 pay,
                        double amount, @Nullable String note) {
        // An invalid sale or payment returns -1 without touching the table.
        if (sale == null || pay == null) return -1;
        if (TextUtils.isEmpty(sale.getTranId())) return -1;
        if (TextUtils.isEmpty(pay.getPaymentId())) return -1;
        try {
            String safeNote = note != null ? note.trim() : "";

            // Dedup: nếu bản ghi mới nhất cùng tran_id + payment_id đang pending và cùng amount
            // → chỉ update updated_at, trace_id, sale_data + note.
            PaymentRecord existing = findByTranAndPayment(sale.getTranId(), pay.getPaymentId());
            long now = System.currentTimeMillis();
            // The tolerance treats 50000.004 and 50000 as the same amount (difference 0.004 <
            // 0.01). A paid or failed newest row, or a different amount, falls through to
            // inserting a new row.
            if (existing != null && existing.getPaymentStatus() == 0
                    && Math.abs(existing.getAmount() - amount) < 0.01) {
                ContentValues values = new ContentValues();
                values.put("updated_at", now);
                values.put("trace_id", pay.getTraceOrTranId());
                values.put("sale_data", App.getInstance().getGson().toJson(sale));
                // In this refresh path a non-empty note replaces the stored note rather than
                // appending. An empty note leaves the stored note unchanged.
                if (!safeNote.isEmpty()) values.put("note", safeNote);
                int rows = writeDb.update("dm_qr_recon_log", values,
                        "id = ?", new String[]{String.valueOf(existing.getId())});
                // Returns the reused row's id, or -1 if no row was updated.
                return rows > 0 ? existing.getId() : -1L;
            }

            // Lấy tên PTTT theo payment_id; không tìm thấy thì giữ payment_id
            String paymentName = pay.getPaymentId();
            // A failed lookup is ignored, so the payment id stays as the name.
            try {
                PaymentMethod method = App.getInstance().getPosStore().getPaymentMethod(paymentName);
                if (method != null && !TextUtils.isEmpty(method.getPaymentMethodName())) paymentName = method.getPaymentMethodName();
            } catch (Exception ignored) {}

            ContentValues values = new ContentValues();
            values.put("tran_id", sale.getTranId());
            values.put("trace_id", pay.getTraceOrTranId());
            values.put("payment_id", pay.getPaymentId());
            values.put("payment_name", paymentName != null ? paymentName : "");
            values.put("amount", amount);
            // New rows start unpaid and unbilled, and paid_amount is filled later by markPaid or
            // markSalePaid.
            values.put("paid_amount", 0d);
            values.put("sale_data", App.getInstance().getGson().toJson(sale));
            values.put("created_at", now);
            values.put("updated_at", now);
            values.put("payment_status", 0);
            values.put("bill_status", 0);
            // Prefers the current shift from ShiftManager, then the sale's own shift id. Otherwise
            // the column gets an empty string.
            String shiftId = "";
            try {
                ShiftManager shiftManager = App.getInstance().getShiftManager();
                Shift currentShift = shiftManager == null ? null : shiftManager.getShift();
                if (currentShift != null && !TextUtils.isEmpty(currentShift.getShiftId())) {
                    shiftId = currentShift.getShiftId();
                } else if (!TextUtils.isEmpty(sale.getShiftId())) {
                    shiftId = sale.getShiftId();
                }
            } catch (Exception ignored) {}
            values.put("shift_id", shiftId);
            if (!safeNote.isEmpty()) values.put("note", safeNote);
            // insertOrThrow throws on failure, and the outer catch turns that into -1. On success
            // it returns the new row id.
            return writeDb.insertOrThrow("dm_qr_recon_log", null, values);
        } catch (Exception ignored) {}
        return -1;
    }

    /**
     * Matches the newest non-paid row whose tran_id or trace_id equals the given id, with the same
     * payment and an amount within 0.01. It then sets status 1 and records the amount as paid. If
     * nothing matches, nothing changes.
     */
    public final void markPaid(String tranId, double amount, String paymentId) {
        if (TextUtils.isEmpty(tranId) || TextUtils.isEmpty(paymentId)) return;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT * FROM dm_qr_recon_log" +
                            " WHERE (tran_id = ? OR trace_id = ?)" +
                            " AND payment_id = ?" +
                            " AND ABS(amount - ?) < 0.01" +
                            " AND payment_status <> 1" +
                            " ORDER BY id DESC LIMIT 1",
                    new String[]{tranId, tranId, paymentId, String.valueOf(amount)});
            if (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                ContentValues values = new ContentValues();
                values.put("payment_status", 1);
                values.put("paid_amount", amount);
                values.put("updated_at", System.currentTimeMillis());
                writeDb.update("dm_qr_recon_log", values,
                        "id = ?", new String[]{String.valueOf(id)});
            }
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
    }

    /**
     * Stamps recreated_at and updated_at on every row of this transaction and payment pair, and
     * leaves both statuses as they are.
     */
    public final void markRecreated(String tranId, String paymentId) {
        if (TextUtils.isEmpty(tranId) || TextUtils.isEmpty(paymentId)) return;
        try {
            ContentValues values = new ContentValues();
            values.put("recreated_at", System.currentTimeMillis());
            values.put("updated_at", System.currentTimeMillis());
            writeDb.update("dm_qr_recon_log", values,
                    "tran_id = ? AND payment_id = ?",
                    new String[]{tranId, paymentId});
        } catch (Exception ignored) {}
    }

    /**
     * Marks every row of the transaction billed, whatever its payment id or payment status.
     */
    public final void markBilled(String tranId) {
        if (TextUtils.isEmpty(tranId)) return;
        try {
            ContentValues values = new ContentValues();
            values.put("bill_status", 1);
            values.put("updated_at", System.currentTimeMillis());
            writeDb.update("dm_qr_recon_log", values,
                    "tran_id = ?", new String[]{tranId});
        } catch (Exception ignored) {}
    }

    /**
     * Narrower than markBilled: only rows of the given payment on this transaction are marked
     * billed.
     */
    public final void markBilledByPayment(String tranId, String paymentId) {
        if (TextUtils.isEmpty(tranId) || TextUtils.isEmpty(paymentId)) return;
        try {
            ContentValues values = new ContentValues();
            values.put("bill_status", 1);
            values.put("updated_at", System.currentTimeMillis());
            writeDb.update("dm_qr_recon_log", values,
                    "tran_id = ? AND payment_id = ?",
                    new String[]{tranId, paymentId});
        } catch (Exception ignored) {}
    }

    /**
     * Returns paid rows not yet billed, most recently updated first. An error partway through
     * keeps the rows already read.
     */
    public final ArrayList findPaidUnbilled() {
        ArrayList rows = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT * FROM dm_qr_recon_log WHERE " +
                            "payment_status = 1" +
                            " AND bill_status <> 1" +
                            " ORDER BY updated_at DESC",
                    null);
            while (cursor.moveToNext()) rows.add(fromCursor(cursor));
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return rows;
    }

    /**
     * The same filter as findPaidUnbilled, limited to the half-open creation window fromMs <=
     * created_at < toMs.
     */
    public final ArrayList findPaidUnbilledInRange(long fromMs, long toMs) {
        ArrayList rows = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT * FROM dm_qr_recon_log WHERE " +
                            "payment_status = 1" +
                            " AND bill_status <> 1" +
                            " AND created_at >= ?" +
                            " AND created_at < ?" +
                            " ORDER BY updated_at DESC",
                    new String[]{String.valueOf(fromMs), String.valueOf(toMs)});
            while (cursor.moveToNext()) rows.add(fromCursor(cursor));
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return rows;
    }

    /**
     * Excludes failed rows (status 2) and returns at most the 20 newest rows by id. Only a subset
     * of columns is selected, so records are filled here rather than through fromCursor. Fields
     * outside that subset keep their defaults.
     */
    public final ArrayList findUnbilledByTran(String tranId) {
        ArrayList rows = new ArrayList();
        if (TextUtils.isEmpty(tranId)) return rows;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT id, tran_id, " +
                            "payment_id, payment_name, " +
                            "amount, paid_amount, " +
                            "payment_status, bill_status, " +
                            "updated_at" +
                            " FROM dm_qr_recon_log" +
                            " WHERE tran_id = ?" +
                            " AND bill_status = 0" +
                            " AND payment_status IN (0, 1)" +
                            " ORDER BY id DESC LIMIT 20",
                    new String[]{tranId});
            while (cursor.moveToNext()) {
                PaymentRecord r = new PaymentRecord();
                r.setId(cursor.getLong(cursor.getColumnIndex("id")));
                r.setTranId(cursor.getString(cursor.getColumnIndex("tran_id")));
                r.setPaymentId(cursor.getString(cursor.getColumnIndex("payment_id")));
                r.setPaymentName(cursor.getString(cursor.getColumnIndex("payment_name")));
                r.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
                r.setPaidAmount(cursor.getDouble(cursor.getColumnIndex("paid_amount")));
                r.setPaymentStatus(cursor.getInt(cursor.getColumnIndex("payment_status")));
                r.setBillStatus(cursor.getInt(cursor.getColumnIndex("bill_status")));
                r.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updated_at")));
                rows.add(r);
            }
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return rows;
    }

    public final void markBilledAutoChange(String tranId, String paymentId, String autoChangeFrom) {
        if (TextUtils.isEmpty(tranId) || TextUtils.isEmpty(paymentId)) return;
        // For " Cash [VN] ", cleaned becomes "Cash (VN)" and note becomes
        // "[auto_change_payment][auto_change_from:Cash (VN)]". A null or blank source yields only
        // the audit tag.
        String auditTag = "[auto_change_payment]";
        // Dấu ngoặc vuông trong tên nguồn được đổi thành ngoặc tròn để không phá tag
        String fromTag = "";
        if (autoChangeFrom != null) {
            String cleaned = autoChangeFrom.replace('[', '(').replace(']', ')').trim();
            if (!cleaned.isEmpty()) fromTag = "[auto_change_from:" + cleaned + "]";
        }
        String note = auditTag + fromTag;
        SQLiteStatement statement = null;
        try {
            statement = writeDb.compileStatement(MARK_BILLED_AUTO_CHANGE_SQL);
            statement.bindLong(1, System.currentTimeMillis());
            // The audit tag alone is the instr probe, so a row already tagged keeps its note even
            // if the source text differs. Only bill_status and updated_at change on such a row.
            statement.bindString(2, auditTag);
            statement.bindString(3, note);
            statement.bindString(4, note == null ? "" : note.trim().isEmpty() ? "" : NOTE_SEPARATOR + note.trim());
            statement.bindString(5, tranId);
            statement.bindString(6, paymentId);
            statement.executeUpdateDelete();
        } catch (Exception ignored) {
        } finally {
            if (statement != null) statement.close();
        }
    }

    /**
     * Binds go in this order: tag, shift code, each non-empty payment id, then fromMs and toMs.
     * paymentsCount tells the query builder how many payment placeholders to emit. For ["a", "",
     * "b"] the binds are tag, code, a, b, from, to, with a count of 2. A null list or a non-String
     * element throws inside the try, which leaves the result empty.
     */
    public final ArrayList findAutoChanged(long fromMs, long toMs, String shiftCode, ArrayList paymentsInShift) {
        ArrayList rows = new ArrayList();
        Cursor cursor = null;
        try {
            ArrayList<String> binds = new ArrayList<>();
            binds.add("[auto_change_payment]");
            binds.add(shiftCode == null ? "" : shiftCode);
            for (Object o : paymentsInShift) {
                String p = (String) o;
                if (!TextUtils.isEmpty(p)) binds.add(p);
            }
            int paymentsCount = binds.size() - 2;
            binds.add(String.valueOf(fromMs));
            binds.add(String.valueOf(toMs));
            cursor = readDb.rawQuery(
                    QrReconLogTable.buildMomoRecoveryQuery(paymentsCount),
                    binds.toArray(new String[0]));
            while (cursor.moveToNext()) rows.add(fromCursor(cursor));
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        // Runs outside the try, so rows read before an error are still enriched.
        attachSales(rows);
        return rows;
    }

    public final PaymentRecord findById(long id) {
        // A non-positive id returns null without querying.
        if (id <= 0) return null;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    SELECT_BY_ID_SQL,
                    new String[]{String.valueOf(id)});
            if (cursor.moveToNext()) return fromCursor(cursor);
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return null;
    }

    public final ArrayList findByDateAndFilter(long fromMs, long toMs, String shiftCode, ArrayList paymentsInShift) {
        ArrayList rows = new ArrayList();
        Cursor cursor = null;
        try {
            ArrayList<String> binds = new ArrayList<>();
            binds.add(shiftCode == null ? "" : shiftCode);
            for (Object o : paymentsInShift) {
                String p = (String) o;
                if (!TextUtils.isEmpty(p)) binds.add(p);
            }
            // Like findAutoChanged but without the tag bind, so the count subtracts only the shift
            // code. These rows are not passed through attachSales.
            int paymentsCount = binds.size() - 1;
            binds.add(String.valueOf(fromMs));
            binds.add(String.valueOf(toMs));
            cursor = readDb.rawQuery(
                    QrReconLogTable.buildUnbilledShiftQuery(paymentsCount),
                    binds.toArray(new String[0]));
            while (cursor.moveToNext()) rows.add(fromCursor(cursor));
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return rows;
    }

    /**
     * Returns every row created in [fromMs, toMs), newest first, enriched by attachSales.
     */
    public final ArrayList findByCreatedRange(long fromMs, long toMs) {
        ArrayList rows = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT * FROM dm_qr_recon_log" +
                            " WHERE created_at >= ?" +
                            " AND created_at < ?" +
                            " ORDER BY created_at DESC",
                    new String[]{String.valueOf(fromMs), String.valueOf(toMs)});
            while (cursor.moveToNext()) rows.add(fromCursor(cursor));
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        attachSales(rows);
        return rows;
    }

    public final void markSaleBilled(@Nullable Sale sale) {
        try {
            if (sale == null || TextUtils.isEmpty(sale.getTranId())) return;
            String tranId = sale.getTranId();
            // Sets billing on all rows of the transaction first, then marks each matching payment
            // row paid.
            markBilled(tranId);
            markSalePaid(sale);
        } catch (Exception ignored) {}
    }

    /**
     * For each sale payment with a method id, takes the newest row for that pair. Missing or
     * already-paid rows are skipped. Unlike markPaid, no amount match is required, and paid_amount
     * comes from the sale payment. An exception ends the loop, so later payments stay unchanged.
     */
    public final void markSalePaid(@Nullable Sale sale) {
        if (sale == null || sale.getSalePayments() == null) return;
        long now = System.currentTimeMillis();
        try {
            for (SalePayment sp : sale.getSalePayments()) {
                if (sp == null || TextUtils.isEmpty(sp.getPaymentMethodId())) continue;
                PaymentRecord record = findByTranAndPayment(sale.getTranId(), sp.getPaymentMethodId());
                if (record == null || record.getPaymentStatus() == 1) continue;
                ContentValues v = new ContentValues();
                v.put("payment_status", 1);
                v.put("paid_amount",    sp.getAmount());
                v.put("updated_at",     now);
                writeDb.update("dm_qr_recon_log", v,
                        "id = ?", new String[]{String.valueOf(record.getId())});
            }
        } catch (Exception ignored) {}
    }

    /**
     * Resets bill_status to 0 on every row of the transaction.
     */
    public final void markUnbilled(String tranId) {
        if (TextUtils.isEmpty(tranId)) return;
        try {
            ContentValues values = new ContentValues();
            values.put("bill_status", 0);
            values.put("updated_at", System.currentTimeMillis());
            writeDb.update("dm_qr_recon_log", values,
                    "tran_id = ?", new String[]{tranId});
        } catch (Exception ignored) {}
    }

    /**
     * The template must bind time, bare note, separated note and id in that order, as the failure
     * and reset statements do. For note " late " the binds are "late" and " · late", so an
     * existing note "x" becomes "x · late". Returns false when the template's status guard matches
     * no row.
     */
    public final boolean updateNoteById(String sqlTemplate, long id, @Nullable String note) {
        if (id <= 0) return false;
        SQLiteStatement statement = null;
        try {
            statement = writeDb.compileStatement(sqlTemplate);
            statement.bindLong(1, System.currentTimeMillis());
            statement.bindString(2, note == null ? "" : note.trim());
            statement.bindString(3, note == null ? "" : note.trim().isEmpty() ? "" : NOTE_SEPARATOR + note.trim());
            statement.bindLong(4, id);
            return statement.executeUpdateDelete() > 0;
        } catch (Exception ignored) {
        } finally {
            if (statement != null) statement.close();
        }
        return false;
    }

    public final void deleteOldLogs() {
        try {
            // 7 days is 604,800,000 ms. The 24L forces long arithmetic for the product.
            long cutoff = System.currentTimeMillis() - 7 * 24L * 60L * 60L * 1000L;
            writeDb.execSQL("DELETE FROM dm_qr_recon_log WHERE created_at < ?", new Object[]{cutoff});
        } catch (Exception ignored) {}
    }

    /**
     * The newest row is chosen by highest id, not by updated_at. saveLog and markSalePaid both
     * rely on this single row.
     */
    @Nullable
    public final PaymentRecord findByTranAndPayment(String tranId, String paymentId) {
        if (TextUtils.isEmpty(tranId) || TextUtils.isEmpty(paymentId)) return null;
        Cursor cursor = null;
        try {
            cursor = readDb.rawQuery(
                    "SELECT * FROM dm_qr_recon_log" +
                            " WHERE tran_id = ?" +
                            " AND payment_id = ?" +
                            " ORDER BY id DESC LIMIT 1",
                    new String[]{tranId, paymentId});
            if (cursor.moveToNext()) return fromCursor(cursor);
        } catch (Exception ignored) {}
        finally { closeQuietly(cursor); }
        return null;
    }

    /**
     * Bản ghi có tag auto-change mà chưa có autoChangeFrom: tìm sale theo tran_id
     * rồi ghép tên các PTTT khác của sale.
     */
    public static void attachSales(@NonNull ArrayList<PaymentRecord> rows) {
        // Rows without the auto-change tag, or that already have a source, are skipped. The sale
        // is looked up in the shift data source and then in the backup store. A failure on one row
        // leaves the other rows to be processed.
        for (PaymentRecord row : rows) {
            if (row == null || !row.hasAutoChangeTag() || row.getAutoChangeFrom() != null) continue;
            try {
                Sale sale = SaleByShiftDataSource.getInstance().findSale(row.getTranId());
                if (sale == null) sale = SaleBackupDataSource.getInstance(App.getInstance()).getLatestByTranId(row.getTranId());
                if (sale == null) continue;
                row.setAutoChangeFrom(PaymentRecord.joinOtherPaymentNames(row.getPaymentId(), sale.getSalePayments()));
            } catch (Exception ignored) {}
        }
    }

    /**
     * The core columns are read unconditionally, so callers pass cursors that select every column.
     * recreated_at and shift_id are read only when present in the cursor. Otherwise the record
     * keeps its defaults.
     */
    public static PaymentRecord fromCursor(Cursor cursor) {
        PaymentRecord record = new PaymentRecord();
        record.setId(cursor.getLong(cursor.getColumnIndex("id")));
        record.setTranId(cursor.getString(cursor.getColumnIndex("tran_id")));
        record.setTraceId(cursor.getString(cursor.getColumnIndex("trace_id")));
        record.setPaymentId(cursor.getString(cursor.getColumnIndex("payment_id")));
        record.setPaymentName(cursor.getString(cursor.getColumnIndex("payment_name")));
        record.setAmount(cursor.getDouble(cursor.getColumnIndex("amount")));
        record.setPaidAmount(cursor.getDouble(cursor.getColumnIndex("paid_amount")));
        record.setSaleData(cursor.getString(cursor.getColumnIndex("sale_data")));
        record.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        record.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updated_at")));
        record.setPaymentStatus(cursor.getInt(cursor.getColumnIndex("payment_status")));
        record.setBillStatus(cursor.getInt(cursor.getColumnIndex("bill_status")));
        record.setNote(cursor.getString(cursor.getColumnIndex("note")));
        int recreatedIdx = cursor.getColumnIndex("recreated_at");
        if (recreatedIdx >= 0) record.setRecreatedAt(cursor.getLong(recreatedIdx));
        int shiftIdIdx = cursor.getColumnIndex("shift_id");
        if (shiftIdIdx >= 0) record.setShiftId(cursor.getString(shiftIdIdx));
        return record;
    }

    public static void closeQuietly(Cursor cursor) {
        // Accepts null and ignores close errors, so the finally blocks that call it never throw.
        if (cursor != null) try { cursor.close(); } catch (Exception ignored) {}
    }
}
