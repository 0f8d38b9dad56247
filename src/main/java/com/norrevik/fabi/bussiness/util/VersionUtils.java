package com.norrevik.fabi.bussiness.util;

import java.util.regex.Pattern;

public final class VersionUtils {

    private VersionUtils() {

    }

    // Regex phiên bản semver-lite. 9 chữ số mỗi segment: cap trên chống overflow khi so sánh.
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d{1,9}(\\.\\d{1,9})*");

    public static boolean isNewer(String current, String candidate) {

        // 1. Strip build metadata khỏi cả 2 phía trước khi áp regex.
        candidate = stripBuild(candidate);
        // Both sides lose their '-' suffix first: "4.5.0-rc1" compares as "4.5.0".
        current = stripBuild(current);
        // Fail-closed: bất kỳ phía nào không phải VERSION_PATTERN hợp lệ → không so được → coi là KHÔNG cập nhật.
        if (VERSION_PATTERN.matcher(candidate).matches() == false || VERSION_PATTERN.matcher(current).matches() == false) {

            return false;
        }

        var cParts = candidate.split("\\.");
        var aParts = current.split("\\.");
        // 2. So từng segment. App ngắn hơn candidate thì segment thiếu coi như bằng candidate.
        for (int i = 0; i < cParts.length; i++) {

            // The pattern caps each segment at 9 digits, and 999,999,999 fits in an int, so
            // parsing cannot overflow.
            int c = Integer.parseInt(cParts[i]);
            // Missing current segments copy the candidate's value and never decide the result:
            // current "4.4" against candidate "4.4.7" is not newer. Extra current segments are
            // ignored.
            int a = ((i < aParts.length) ? Integer.parseInt(aParts[i]) : c);
            if (c > a) {
                // candidate vượt trội → có version mới.
                return true;
            } else if (c < a) {
                // app vượt trội → KHÔNG coi là version mới.
                return false;
            }
        }

        // Equal versions are not newer.
        return false;
    }

    /**
     * Kiểm tra chuỗi (sau khi cắt phần build) có đúng dạng phiên bản không.
     */
    public static boolean isVersion(String s) {

        // Null becomes "", which never matches because the pattern requires a digit.
        return VERSION_PATTERN.matcher(stripBuild(s)).matches();
    }

    /**
     * Cắt phần sau dấu '-' để lấy thuần version. VD "4.4.0 - foo" → "4.4.0". null/empty → "".
     */
    public static String stripBuild(String s) {

        if (s == null) {

            return "";
        }

        s = s.trim();
        int idx = s.indexOf('-');
        // Only the first '-' counts: "1.2-a-b" gives "1.2".
        return (idx >= 0 ? s.substring(0, idx).trim() : s);
    }
}
