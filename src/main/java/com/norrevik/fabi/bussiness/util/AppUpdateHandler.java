package com.norrevik.fabi.bussiness.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreDataRecord;

public final class AppUpdateHandler {

    private AppUpdateHandler() {

    }

    /** Độ dài payload tối đa được xử lý; dài hơn thì bỏ qua. */
    private static final int MAX_PAYLOAD_LENGTH = 2000;

    static final String LOG_TAG = "AppUpdateRemote";

    /** Tối đa ký tự payload in ra log (tránh flood logcat). */
    private static final int MAX_LOG_LENGTH = 300;

    // Dedup: payload mới nhất + thời điểm nhận. Payload giống lần trước trong
    // vòng {@link UpdateDirective#DEDUP_WINDOW_MS} → bỏ qua (dedup race-winner).
    // Synchronized bằng intrinsic lock của class để atomic check + commit.
    private static String lastPayload;

    /**
     * lastPayload and lastTime are read and written only inside the AppUpdateHandler.class lock in
     * onSocketPayload.
     */
    private static long lastTime;


    /** Cắt ngắn chuỗi log để tránh spam nếu payload dài. */
    private static String preview(String s) {

        if (s == null || s.length() <= MAX_LOG_LENGTH) {
            return s;
        }

        // A 450-character payload logs its first 300 characters followed by "…(450)".
        return s.substring(0, MAX_LOG_LENGTH) + "…(" + s.length() + ")";
    }


    /**
     * Áp quyết định lên cài đặt app; xử lý trường hợp đích đã đạt.
     * Đồng thời ghi log kết quả.
     */
    public static void applyDirective(UpdateDirective d, String current) {

        var prefs = App.getInstance().getPrefs();

        // 1. Phân biệt 2 case "xóa": đã đạt (có phiên bản) vs gỡ cả 2 lệnh.
        if (d.outcome == UpdateDirective.Outcome.DROP_SPENT) {
            // DROP_SPENT blanks only the one key named in the directive. The other command stays
            // in place.
            prefs.putString(d.key, "");
            Log.i(LOG_TAG, "app " + current + " đã ≥ " + d.value + " ⇒ gỡ " + d.key);
            return;
        }

        if (d.outcome == UpdateDirective.Outcome.CLEAR) {
            prefs.putString(UpdateDirective.FORCE_VERSION_KEY, "");
            prefs.putString(UpdateDirective.SOFT_VERSION_KEY, "");
            Log.i(LOG_TAG, "đã gỡ lệnh force + soft");
            return;
        }

        // SKIP, or any other outcome, leaves settings untouched.
        if (d.outcome != UpdateDirective.Outcome.SAVE) {
            return;
        }

        // 2. SAVE normal.
        prefs.putString(d.key, d.value);
        // 2.1 SOFT: xóa key_last_warn_update_date để cảnh báo cập nhật hiện lại.
        if (d.outcome == UpdateDirective.Outcome.SAVE
                && UpdateDirective.SOFT_VERSION_KEY.equals(d.key)) {
            // Only SOFT saves reset the last-warning date. FORCE saves do not.
            App.getInstance().getPrefs().putString("key_last_warn_update_date", "");
        }
        Log.i(LOG_TAG, d.key + " = " + d.value + " (app " + current + ")");
    }

    /** Xử lý payload app_update nhận từ socket. */
    public static void onSocketPayload(String message) {

        try {

            Log.i(LOG_TAG, "app_update nhận: " + preview(message));

            // 0. Khử trùng: 2 socket đẩy cùng 1 lệnh gần như cùng lúc.
            // Atomic check + commit dưới AppUpdateHandler.class lock → race-winner.
            synchronized (AppUpdateHandler.class) {

                // A null message is normalised, so repeated null messages are deduplicated against
                // each other.
                var payload = (message == null ? "" : message.trim());
                var now = System.currentTimeMillis();
                var last = lastPayload;
                var lastT = lastTime;
                if (payload != null && payload.equals(last) == true) {

                    var delta = now - lastT;
                    // Same payload at t and t+14,999 ms is dropped; at t+15,000 ms it is processed
                    // again. A negative delta, from a clock moved backwards, never suppresses.
                    if (delta >= 0 && delta < UpdateDirective.DEDUP_WINDOW_MS) {

                        Log.i(LOG_TAG, "bỏ qua: cùng payload trong "
                                + (UpdateDirective.DEDUP_WINDOW_MS / 1000) + "s (2 socket)");
                        return;
                    }
                }

                // The record is committed before the length and parse checks, so oversized or
                // unreadable payloads also take part in deduplication.
                lastPayload = payload;
                lastTime = now;
            }

            // The length check uses the untrimmed message.
            if (message != null && message.length() > MAX_PAYLOAD_LENGTH) {

                Log.i(LOG_TAG, "bỏ qua: payload quá dài " + message.length());
                return;
            }

            StoreDataRecord msg;
            if (message != null) {

                try {
                    // Parse failures become null and are logged as unreadable instead of thrown.
                    msg = StoreDataRecord.fromJson(message);
                } catch (Exception parseError) {
                    msg = null;
                }
            } else {

                msg = null;
            }
            if (msg == null) {

                Log.i(LOG_TAG, "bỏ qua: payload không đọc được");
                return;
            }

            // A missing config gives a null store id, which makes decide return SKIP with reason
            // other_store.
            var cfg = App.getInstance().getPosConfig();
            var currentVersion = AppUpdateChecker.getAppVersionName();
            var directive = UpdateDirective.decide(
                    msg.getStoreUid(),
                    (cfg == null ? null : cfg.getStoreId()),
                    (cfg == null ? null : cfg.getDeviceId()),
                    msg.getData(),
                    currentVersion);
            // SKIP: không thay đổi cài đặt, chỉ log lý do.
            if (directive.outcome == UpdateDirective.Outcome.SKIP) {

                Log.i(LOG_TAG, "bỏ qua: " + directive.reason + " data=" + msg.getData());
                return;
            }

            applyDirective(directive, currentVersion);
            // The recheck is posted to the main thread only after settings are written, so it sees
            // the new values. This happens for SAVE, DROP_SPENT and CLEAR.
            new Handler(Looper.getMainLooper()).post(new UpdateTask(0));
        } catch (Exception e) {

            // Everything is caught, so the socket caller never receives an exception from here.
            Log.e(LOG_TAG, "onSocket error", e);
        }
    }
}
