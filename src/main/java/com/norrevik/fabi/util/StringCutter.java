package com.norrevik.fabi.util;

/**
 * Tiện ích cắt chuỗi theo kiểu:
 * - TRIM (1): lấy phần trước lần xuất hiện đầu tiên của chuỗi tìm kiếm (đã trim), chỉ khi vị trí đó lớn hơn 0
 * - REVERSE_TRIM (2): lấy phần sau lần xuất hiện cuối cùng của chuỗi tìm kiếm (đã trim, không gồm chuỗi tìm kiếm)
 * - Nếu không tìm thấy hoặc chuỗi rỗng, trả về chuỗi gốc.
 */
public class StringCutter {
    public static final int TRIM = 1;
    public static final int REVERSE_TRIM = 2;

    public static String cut(int mode, String raw, String trimStrFind) {
        if (raw == null || raw.isEmpty()) return raw;
        if (trimStrFind == null || trimStrFind.isEmpty()) return raw;

        if (mode == TRIM) {
            int index = raw.indexOf(trimStrFind);
            // Uses > 0 rather than >= 0: a match at position 0 returns raw unchanged instead of an
            // empty string. "Com ga (L)" with "(" gives "Com ga".
            if (index > 0) {
                return raw.substring(0, index).trim();
            }
            return raw;
        }

        if (mode == REVERSE_TRIM) {
            int index = raw.lastIndexOf(trimStrFind);
            if (index >= 0) {
                // "a - b - c" with " - " gives "c". A match at the very end gives "".
                return raw.substring(index + trimStrFind.length()).trim();
            }
            return raw;
        }

        return raw;
    }
}
