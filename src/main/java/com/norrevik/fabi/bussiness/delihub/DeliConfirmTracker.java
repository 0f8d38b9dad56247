package com.norrevik.fabi.bussiness.delihub;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.pref.DeliFollowCache;
import com.norrevik.fabi.restful.ApiException;

import app.net.response.StringDataResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Vết xác nhận đơn giao: bản ghi JSON lưu theo key đơn, kèm bộ đếm lần gọi trong bộ nhớ
 * để chống gọi trùng.
 */
public final class DeliConfirmTracker {

    private static final String TAG = "DeliConfirmTrace";

    /**
     * These values must stay equal to the DeliConfirmRecord constants, which buildStatusText
     * compares against.
     */
    public final static String SOURCE_MANUAL = "MANUAL";

    public final static String SOURCE_MANUAL_SHIP = "MANUAL_SHIP";

    public final static String SOURCE_AUTO = "AUTO";

    /** Nhãn đường sửa đơn (nút bút). */
    public final static String SOURCE_PEN = "PEN";

    public final static String DROP_PROP = "debug.fabi.deli_confirm_drop";
    public final static String REPORT_NOW_PROP = "debug.fabi.deli_confirm_report_now";

    public final static String AUTO_CONFIRM_OFF_PROP = "debug.fabi.deli_auto_confirm_off";

    /** Cửa sổ chống trùng: 2 phút kể từ lần gọi gần nhất. */
    final static long DEDUP_WINDOW_MS = 2 * 60 * 1000L;

    /** Bộ đếm lần gọi theo key: {số lần, mốc ms lần gọi gần nhất}. Dựng
     *  trong {@link #recordAttempt}. */
    private static final Map<String, long[]> retryState = new HashMap<>();

    private DeliConfirmTracker() {}

    /** Giảm bộ đếm lần gọi của key; về 0 thì xóa. */
    public static void decrementAttempt(String tranIdStamp) {
        // Empty keys are ignored, matching recordAttempt, so the counters stay balanced.
        if (TextUtils.isEmpty(tranIdStamp)) return;
        synchronized (retryState) {
            long[] state = retryState.get(tranIdStamp);
            if (state != null) {
                // This undoes one recordAttempt. Removal at zero also drops the timestamp, so
                // isInDedupWindow then returns false.
                state[0] -= 1L;
                if (state[0] <= 0) {
                    retryState.remove(tranIdStamp);
                }
            }
        }
    }

    /** Key còn lần gọi trong cửa sổ chống trùng hay không; quá hạn thì xóa bộ đếm. */
    public static boolean isInDedupWindow(String tranIdStamp, long nowMillis) {
        if (TextUtils.isEmpty(tranIdStamp)) return false;
        synchronized (retryState) {
            long[] state = retryState.get(tranIdStamp);
            if (state == null || state[0] <= 0) return false;
            long age = nowMillis - state[1];
            // A negative age (clock moved back) or one of 120,000 ms or more expires the counter.
            // Example: an attempt at t still blocks at t+119,999 but is cleared at t+120,000.
            if (age < 0 || age >= DEDUP_WINDOW_MS) {
                retryState.remove(tranIdStamp);
                return false;
            }
        }
        return true;
    }

    /** Tăng bộ đếm lần gọi của key rồi ghi vết xác nhận mới (xóa lỗi và số lần thử cũ). */
    public static void recordAttempt(String tranIdStamp, String path, long leadTime,
                                     String payment, int applySource, int printBill, String penSale) {
        if (TextUtils.isEmpty(tranIdStamp)) return;
        long nowMillis = System.currentTimeMillis();
        // The counter is bumped before the record is written. If the write fails, the exception is
        // swallowed and the count stays raised.
        synchronized (retryState) {
            long[] state = retryState.get(tranIdStamp);
            if (state == null) {
                state = new long[]{0L, 0L};
                retryState.put(tranIdStamp, state);
            }
            state[0] += 1L;
            state[1] = nowMillis;
        }
        try {
            DeliFollowCache cache = new DeliFollowCache();
            cache.touch(tranIdStamp);
            DeliConfirmRecord record = loadRecord(cache, tranIdStamp);
            record.setPath(path);
            record.setLead(leadTime);
            record.setPayment(payment);
            // A new attempt clears the error, attempt count, last attempt, read errors and recover
            // error. hubStatus and noted carry over from the loaded record.
            record.setCallError("");
            record.setAttempts(0);
            record.setLastAttempt(0L);
            record.setReadErrors(0);
            record.setRecoverError("");
            record.setApplySource(applySource);
            record.setPrintBill(printBill);
            record.setPenSale(penSale);
            cache.saveInfo(tranIdStamp, App.getInstance().getGson().toJson(record));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Ghi vết đường sửa đơn (PEN), kèm JSON của sale nếu có. */
    public static void recordPending(com.norrevik.fabi.model.sale.Sale pending, String stampForRecord) {
        String penSaleJson = null;
        if (pending != null) {
            try { penSaleJson = App.getInstance().getGson().toJson(pending); }
            catch (Exception e) { e.getMessage(); }
        }
        // The PEN path passes -1 for lead, apply source and print bill to mean absent. Its null
        // payment is stored as "".
        recordAttempt(stampForRecord, "PEN", -1L, null, -1, -1, penSaleJson);
    }

    /** Cập nhật ghi chú lỗi cho lần gọi mới nhất (chỉ khi bản ghi tồn tại). */
    public static void updateNote(String tranIdStamp, String note) {
        if (TextUtils.isEmpty(tranIdStamp)) return;
        try {
            DeliFollowCache cache = new DeliFollowCache();
            // With no stored record the note is not written, so this method never creates a
            // record.
            if (cache.getAge(tranIdStamp) <= 0) return;
            DeliConfirmRecord record = loadRecord(cache, tranIdStamp);
            record.setCallError(note);
            cache.saveInfo(tranIdStamp, App.getInstance().getGson().toJson(record));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Ghi ghi chú lỗi từ lỗi phản hồi; không có lỗi cụ thể thì ghi "KHÔNG RÕ". */
    public static void recordResponseError(String tranIdStamp, ApiException e) {
        String note;
        if (e == null) {
            note = "KHÔNG RÕ";
        } else {
            note = ErrorReporter.classifyError(e.getStatus(), e.getDetail(), false);
        }
        updateNote(tranIdStamp, note);
    }

    /** HUB từ chối: ghi mã và thông điệp lỗi (cắt còn 80 ký tự). */
    public static void recordHubRejection(String tranIdStamp, StringDataResponse response) {
        String note = "HUB từ chối";
        try {
            // Any failure while reading the response keeps the note built so far.
            com.norrevik.fabi.model.other.ErrorMessage errMsg = response == null ? null : response.getError();
            if (errMsg != null) {
                note = "HUB từ chối " + errMsg.getCode();
                if (!TextUtils.isEmpty(errMsg.getMessage())) {
                    String detail = errMsg.getMessage().trim();
                    // Example: a 200-char message becomes its first 80 chars plus "…".
                    if (detail.length() > 80) detail = detail.substring(0, 80) + "…";
                    note += ": " + detail;
                }
            }
        } catch (Exception ignored) {}
        updateNote(tranIdStamp, note);
    }

    /** Đọc bản ghi; thiếu/hỏng trả bản ghi rỗng (chưa ghi lần nào). Caller có Cache riêng. */
    public static DeliConfirmRecord loadRecord(DeliFollowCache cache, String jsonKey) {
        String json = cache.getInfo(jsonKey);
        // A missing, unparsable or null-parsed record yields fresh defaults. Callers can therefore
        // always set fields and save.
        if (TextUtils.isEmpty(json)) return new DeliConfirmRecord();
        try {
            DeliConfirmRecord record = App.getInstance().getGson().fromJson(json, DeliConfirmRecord.class);
            return record == null ? new DeliConfirmRecord() : record;
        } catch (Exception e) {
            e.getMessage();
            return new DeliConfirmRecord();
        }
    }

    /**
     * Empty keys are skipped, and write failures are swallowed.
     */
    public static void saveRecord(String jsonKey, DeliConfirmRecord record) {
        if (TextUtils.isEmpty(jsonKey)) return;
        try {
            DeliFollowCache cache = new DeliFollowCache();
            String json = App.getInstance().getGson().toJson(record);
            cache.saveInfo(jsonKey, json);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Đơn đã có sale trong ca hoặc bản sao lưu có trạng thái duyệt hay chưa; thử cả
     *  key gốc lẫn key hậu tố. */
    public static boolean hasSaleRecord(String jsonKey) {
        // The live shift data is checked under both keys first. The backup is tried under the
        // suffixed key only when the plain key has no backup or its action state is empty.
        String key = com.norrevik.fabi.util.SaleIdUtil.buildSuffixedCode(jsonKey);
        String suffixed = com.norrevik.fabi.bussiness.payorder.BilledSaleGuard.toSuffixedId(key);
        App app = App.getInstance();
        com.norrevik.fabi.database.SaleByShiftDataSource liveDs =
                com.norrevik.fabi.database.SaleByShiftDataSource.getInstance();
        if (liveDs.getSale(key) != null || liveDs.getSale(suffixed) != null) return true;
        com.norrevik.fabi.database.SaleBackupDataSource backupDs =
                com.norrevik.fabi.database.SaleBackupDataSource.getInstance(app);
        com.norrevik.fabi.model.sale.Sale backup = backupDs.getByTranId(key);
        if (backup == null || backup.getSalePayments().isEmpty()) {
            backup = backupDs.getByTranId(suffixed);
        }
        return backup != null && !backup.getSalePayments().isEmpty();
    }

    /** Xóa bản ghi vết của key. */
    public static void removeStoredRecord(String jsonKey) {
        if (TextUtils.isEmpty(jsonKey)) return;
        try {
            new DeliFollowCache().removeKey(jsonKey);
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
