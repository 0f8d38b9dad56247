package com.norrevik.fabi.bussiness.payment.lock;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.PrefsHelper;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lưu trạng thái PTTT đang bị khoá trong prefs riêng {@code PaymentLock}.
 *
 * <p>Đọc lỗi thì coi như không có khoá, ghi lỗi thì nuốt rồi ghi log.
 */
public final class PaymentLockStore {

    static final String PREFS_NAME = "PaymentLock";
    static final String KEY_LOCKS = "locks_v1";

    /** Cache in-memory của {@link #getLocks()}; được thay mới ở {@link #saveLocks(Map)}. */
    private static Map<String, PaymentLockEntry> cache;

    private PaymentLockStore() {
    }

    public static synchronized PaymentLockEntry findActiveLock(String paymentId) {
        if (paymentId == null) {
            return null;
        }
        Map<String, PaymentLockEntry> locks = getLocks();
        if (locks.isEmpty()) {
            return null;
        }
        // The lookup is exact and case-sensitive, unlike the planner's code matching.
        PaymentLockEntry entry = locks.get(paymentId);
        return PaymentLockPlanner.isActive(entry, System.currentTimeMillis()) ? entry : null;
    }

    /**
     * Trạng thái khoá đã lưu, gồm cả mục đã hết hạn. Đọc prefs ở lần gọi đầu
     * rồi giữ trong cache.
     */
    public static Map<String, PaymentLockEntry> getLocks() {
        if (cache == null) {
            Map<String, PaymentLockEntry> map;
            try {
                PrefsHelper settings = new PrefsHelper(App.getInstance(), PREFS_NAME);
                String json = settings.getString(KEY_LOCKS, "");
                if (json == null || json.isEmpty()) {
                    map = new LinkedHashMap<>();
                } else {
                    Type type = new TypeToken<LinkedHashMap<String, PaymentLockEntry>>() {}.getType();
                    Map<String, PaymentLockEntry> parsed = new Gson().fromJson(json, type);
                    // The map is copied into a LinkedHashMap to keep the saved order. A parse
                    // result of null becomes an empty map.
                    map = parsed == null ? new LinkedHashMap<>() : new LinkedHashMap<>(parsed);
                }
            } catch (Throwable ex) {
                // Đọc hỏng thì coi như không có khoá.
                logError("đọc lỗi", ex);
                // The empty map is cached, so the broken value is not read again until saveLocks
                // replaces it.
                map = new LinkedHashMap<>();
            }
            cache = map;
        }
        return cache;
    }

    public static boolean isLocked(String paymentId) {
        return findActiveLock(paymentId) != null;
    }

    public static synchronized void saveLocks(Map<String, PaymentLockEntry> locks) {
        // The cache is replaced before the write, so memory reflects the new locks even when
        // persisting fails.
        cache = new LinkedHashMap<>(locks);
        try {
            PrefsHelper settings = new PrefsHelper(App.getInstance(), PREFS_NAME);
            settings.putString(KEY_LOCKS, new Gson().toJson(cache));
        } catch (Throwable ex) {
            // Nuốt lỗi, chỉ ghi log.
            logError("ghi lỗi", ex);
        }
    }

    /** Bản sao cho code mutate — tránh chỉnh trực tiếp vào map đang live. */
    public static synchronized LinkedHashMap<String, PaymentLockEntry> copyLocks() {
        return new LinkedHashMap<>(getLocks());
    }

    public static void logError(String message, Throwable ex) {
        try {
            // A failure while logging is also swallowed, so logError never throws.
            Log.w(PaymentLockRemote.TAG, "PaymentLockStore " + message + ": " + ex);
        } catch (Throwable ignored) {
        }
    }
}
