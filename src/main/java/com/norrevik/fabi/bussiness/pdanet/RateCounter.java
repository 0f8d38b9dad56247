package com.norrevik.fabi.bussiness.pdanet;

import java.util.HashMap;
import java.util.Map;

/**
 * Đếm số lần theo khoá. {@link #MAX_COUNT} lần đầu luôn được phép; sau đó chỉ
 * được phép khi đã qua {@link #WINDOW_MS} kể từ lần được phép gần nhất.
 * Map bị xoá hết khi đạt {@link #MAX_KEYS} khoá.
 * <p>
 * Các phương thức đều synchronized.
 */
public final class RateCounter {
    private final Map<String, CounterEntry> counters = new HashMap<String, CounterEntry>();

    public static final int MAX_COUNT = 3;

    public static final long WINDOW_MS = 60L * 60L * 1000L;

    public static final int MAX_KEYS = 256;

    /**
     * Số lần đã ghi nhận của khoá (0 nếu chưa có).
     */
    public synchronized int getCount(String key) {
        CounterEntry entry = counters.get(key != null ? key : "");
        return entry == null ? 0 : entry.count;
    }

    /**
     * Ghi nhận 1 lần tại {@code now} (ms), trả về true nếu được phép. Bộ đếm
     * dừng tăng ở Integer.MAX_VALUE.
     */
    public synchronized boolean tryRecord(String key, long now) {
        String k = key != null ? key : "";
        CounterEntry e = counters.get(k);
        if (e == null) {
            // When a new key arrives at 256 keys, every counter is dropped, which makes all keys
            // allowed again for their first 3 records.
            if (counters.size() >= MAX_KEYS) {
                counters.clear();
            }
            e = new CounterEntry();
            counters.put(k, e);
        }
        if (e.count < Integer.MAX_VALUE) {
            e.count++;
        }
        boolean allow = true;
        if (e.count > MAX_COUNT) {
            // Example: records 1 to 3 always pass. Record 4 passes only if at least an hour has
            // gone by since the last allowed record. A clock that goes backwards counts as outside
            // the window.
            boolean inWindow = now >= e.lastTime && (now - e.lastTime) < WINDOW_MS;
            allow = !inWindow;
        }
        // Only allowed records move lastTime, so repeated refused calls do not push the window
        // further out.
        if (allow) {
            e.lastTime = now;
        }
        return allow;
    }

    /**
     * {@code count} là số lần đã ghi nhận; {@code lastTime} là thời điểm được
     * phép gần nhất.
     */
    public static final class CounterEntry {
        int count;
        long lastTime;

        private CounterEntry() {
        }
    }
}
