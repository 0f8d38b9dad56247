package com.norrevik.fabi.bussiness.payment.lock;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PaymentMethodDao;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.store.StoreDataRecord;
import com.norrevik.fabi.service.TelegramNotifier;

import java.util.LinkedHashMap;
import java.util.TimeZone;

import app.config.SessionInfo;

/**
 * Bỏ qua lệnh khoá PTTT lặp lại và hẹn làm mới khi mục khoá gần nhất hết hạn.
 * Cú pháp lệnh và logic merge nằm ở {@link PaymentLockCommand}/{@link PaymentLockPlanner}.
 */
public final class PaymentLockRemote {

    public static final String TAG = "PaymentLockRemote";

    /** Cửa sổ thời gian bỏ qua lệnh lặp lại. */
    static final long DEDUP_WINDOW_MS = 15_000L;

    /** Chiều dài tối đa giữ lại làm key dedup (script có thể dài). */
    private static final int DEDUP_MAX_LENGTH = 300;

    /**
     * Posting through the main looper makes refreshTask always run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** Chạy khi mục khoá gần nhất hết hạn (xem {@link #scheduleExpiryRefresh()}). */
    private static final Runnable refreshTask = new com.norrevik.fabi.activities.BackgroundTask(7);

    private static String lastKey;
    private static long lastTime;

    private PaymentLockRemote() {
    }

    /**
     * true nếu cùng lệnh đã gặp trong {@link #DEDUP_WINDOW_MS} vừa qua; ngược lại
     * ghi nhận lệnh này và trả về false.
     */
    public static synchronized boolean shouldSkip(String script) {
        String key = normalizeKey(script);
        long now = System.currentTimeMillis();
        // Only the last command is remembered, so a different command in between resets the
        // window. A negative difference after the clock moves back is not treated as a repeat.
        if (key.equals(lastKey) && now - lastTime >= 0 && now - lastTime < DEDUP_WINDOW_MS) {
            return true;
        }
        lastKey = key;
        lastTime = now;
        return false;
    }

    static String normalizeKey(String script) {
        if (script == null) {
            return "";
        }
        if (script.length() > DEDUP_MAX_LENGTH) {
            // Giữ độ dài + hashCode thay vì cả payload dài.
            return script.length() + ":" + script.hashCode();
        }
        return script.trim();
    }

    /**
     * Hẹn chạy {@link #refreshTask} ngay sau khi mục khoá còn hiệu lực gần hết hạn nhất
     * hết hạn (+500ms). Lỗi được bắt và ghi log.
     */
    public static void scheduleExpiryRefresh() {
        try {
            // Removing the pending task first keeps at most one refresh scheduled.
            handler.removeCallbacks(refreshTask);
            long now = System.currentTimeMillis();
            long nextExpiry = 0;
            for (PaymentLockEntry entry : PaymentLockPlanner.filterActive(PaymentLockStore.copyLocks(), now).values()) {
                // 0 means no active entry has been seen yet. Only entries that are active now take
                // part.
                if (nextExpiry == 0 || entry.until < nextExpiry) {
                    nextExpiry = entry.until;
                }
            }
            if (nextExpiry > now) {
                // The extra 500 ms makes isActive (now < until) already false when the task runs.
                // Example: expiry in 90 s means the task is posted at 90.5 s.
                handler.postDelayed(refreshTask, nextExpiry - now + 500L);
            }
        } catch (Exception ex) {
            Log.e(TAG, "scheduleExpiryRefresh error", ex);
        }
    }

    /**
     * Applies a lock command received from the socket to this device's stored locks, saves them
     * when they changed and reports the outcome. Runs off the main thread.
     */
    public static void handleRecord(StoreDataRecord record) {
        SessionInfo session = App.getInstance().getPosConfig();
        LinkedHashMap<String, String> paymentNames = new LinkedHashMap<>();
        for (Object o : PaymentMethodDao.getInstance(App.getInstance()).getAll()) {
            PaymentMethod method = (PaymentMethod) o;
            paymentNames.put(method.getPaymentMethodId(), method.getPaymentMethodName());
        }
        long now = System.currentTimeMillis();
        PaymentLockPlanner.PaymentLockResult result = PaymentLockPlanner.apply(record.getStoreUid(), session.getStoreUid(),
                session.getDeviceCode(), record.getData(), paymentNames, PaymentLockStore.copyLocks(), now);
        if (result.changed) {
            PaymentLockStore.saveLocks(result.locks);
            // Signals the change and schedules the next expiry refresh.
            refreshTask.run();
        }
        String message = PaymentLockFormatter.describeResult(result, record.getData(), session.getStoreUid(),
                record.getStoreUid(), now, TimeZone.getDefault());
        TelegramNotifier.sendLogWithCallback(message, "PAYMENT_LOCK", TAG);
    }
}
