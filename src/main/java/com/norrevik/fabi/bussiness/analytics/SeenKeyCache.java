package com.norrevik.fabi.bussiness.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache giới hạn (LRU) các khóa đã thấy.
 *
 * Khóa cache = category|table|value. Thread-safe (synchronized).
 *
 * Quy ước: trả về {@code true} khi khóa MỚI VỪA ĐƯỢC THÊM (lần đầu thấy → gửi),
 * {@code false} nếu đã tồn tại (đã gửi rồi → bỏ qua).
 */
public final class SeenKeyCache {

    private final LinkedHashMap<String, Boolean> seenKeys;

    /** @param maxEntries số khóa tối đa được nhớ (LRU, xóa key cũ nhất khi đầy). */
    public SeenKeyCache(int maxEntries) {
        // A limit below 1 is raised to 1, so the latest key is always kept.
        final int limit = Math.max(1, maxEntries);
        // The third argument, true, selects access order. A repeated tryAdd then refreshes the
        // key, so it is evicted last.
        this.seenKeys = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
            @Override
            public final boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                return size() > limit;
            }
        };
    }

    /** Độ dài tối đa của phần value trong khóa LRU. */
    static final int KEY_MAX_LENGTH = 64;

    /**
     * Dựng khóa cache.
     * @return null khi {@code value} rỗng.
     * Value dài bị cắt (chỉ ảnh hưởng LRU key) để đảm bảo khóa luôn ngắn gọn.
     */
    public static String buildKey(String category, String table, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        // Two values that share their first 64 characters give the same key and count as seen
        // once.
        String shortValue = value.length() > KEY_MAX_LENGTH ? value.substring(0, KEY_MAX_LENGTH) : value;
        return category + "|" + table + "|" + shortValue;
    }

    /**
     * @return true nếu khóa là mới (chưa gửi) và được đánh dấu để gửi, hoặc khóa rỗng; false nếu đã gửi rồi.
     */
    public synchronized boolean tryAdd(String key) {
        // Null or empty keys are never stored and always report new, so they are never
        // deduplicated.
        if (key == null || key.isEmpty()) return true;
        return seenKeys.put(key, Boolean.TRUE) == null;
    }
}
