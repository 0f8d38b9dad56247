package com.norrevik.fabi.bussiness.analytics;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pure-Java decoder cho SQLite error messages.
 *
 * Mã lỗi được đọc từ đoạn "(code N" trong message, vd:
 *   "... (code 2067 SQLITE_CONSTRAINT_UNIQUE)"
 */
public final class SqliteErrors {

    /** SQLITE_OK — không phải lỗi. */
    public static final int SQLITE_OK = 0;

    /** Longest param value an analytics event carries (as AnalyticsLogger.truncateValue). */
    public static final int MAX_LENGTH = 100;

    /**
     * Captures only the digits after "(code ", which may be an extended code.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\(code (\\d+)");

    /** Max depth khi walk cause chain — chống loop vô hạn trên cause-cycle. */
    private static final int MAX_CAUSE_DEPTH = 5;

    /**
     * Indexed by primary code. Slot 0 is null because 0 is SQLITE_OK.
     */
    private static final String[] SQLITE_NAMES = {
            null,
            "SQLITE_ERROR",        // 1
            "SQLITE_INTERNAL",     // 2
            "SQLITE_PERM",         // 3
            "SQLITE_ABORT",        // 4
            "SQLITE_BUSY",         // 5
            "SQLITE_LOCKED",       // 6
            "SQLITE_NOMEM",        // 7
            "SQLITE_READONLY",     // 8
            "SQLITE_INTERRUPT",    // 9
            "SQLITE_IOERR",        // 10
            "SQLITE_CORRUPT",      // 11
            "SQLITE_NOTFOUND",     // 12
            "SQLITE_FULL",         // 13
            "SQLITE_CANTOPEN",     // 14
            "SQLITE_PROTOCOL",     // 15
            "SQLITE_EMPTY",        // 16
            "SQLITE_SCHEMA",       // 17
            "SQLITE_TOOBIG",       // 18
            "SQLITE_CONSTRAINT",   // 19
            "SQLITE_MISMATCH",     // 20
            "SQLITE_MISUSE",       // 21
            "SQLITE_NOLFS",        // 22
            "SQLITE_AUTH",         // 23
            "SQLITE_FORMAT",       // 24
            "SQLITE_RANGE",        // 25
            "SQLITE_NOTADB",       // 26
            "SQLITE_NOTICE",       // 27
            "SQLITE_WARNING",      // 28
    };

    private SqliteErrors() {}

    /** Message của exception — null nếu không có hoặc rỗng. */
    public static String getMessageOf(Throwable e) {
        String m = e == null ? null : e.getMessage();
        return m == null || m.isEmpty() ? null : m;
    }

    /**
     * Walk cause chain, trả tên SQLite error nếu tìm thấy mã trong message.
     * @return vd "SQLITE_CONSTRAINT", "SQLITE_FULL" hoặc null nếu không nhận ra.
     */
    public static String sqliteErrorName(Throwable e) {
        int depth = 0;
        while (e != null && depth < MAX_CAUSE_DEPTH) {
            String m = e.getMessage();
            String name = null;
            if (m != null) {
                Matcher matcher = CODE_PATTERN.matcher(m);
                if (matcher.find()) {
                    // A number too large for int is ignored, and the walk moves on to the cause.
                    try {
                        int extended = Integer.parseInt(matcher.group(1));
                        // For example, 2067 & 0xFF = 19, which is SQLITE_CONSTRAINT.
                        int primary = extended & 0xFF; // mã chính nằm ở byte thấp
                        // Codes 0 and 29-255 become "SQLITE_" plus the number, for example
                        // "SQLITE_0".
                        name = primary > 0 && primary < SQLITE_NAMES.length
                                ? SQLITE_NAMES[primary]
                                : "SQLITE_" + primary;
                    } catch (NumberFormatException ignored) {}
                }
            }
            if (name != null) {
                return name;
            }
            // A throwable that is its own cause ends the walk. Longer cycles are bounded by
            // MAX_CAUSE_DEPTH, so at most five throwables are checked.
            e = e.getCause() == e ? null : e.getCause();
            depth++;
        }
        return null;
    }
}
