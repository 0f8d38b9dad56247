package com.norrevik.fabi.bussiness.printdebug;

/**
 * Phân tích nội dung lệnh print_debug — logic thuần, không phụ thuộc Android.
 *
 *  - ALL      — lệnh rỗng HOẶC "all" → báo cáo chung toàn máy.
 *  - TRACE    — "trace:<khóa>" → dò MỘT đơn.
 *  - UNKNOWN  — mọi thứ còn lại → KHÔNG CHẠY.
 */
public final class PrintDebugCommand {

    public enum PrintDebugMode {
        ALL,
        TRACE,
        UNKNOWN
    }

    /**
     * Lệnh (sau khi trim) dài quá giá trị này → UNKNOWN ngay, không tra tiền tố.
     */
    public static final int MAX_LENGTH = 200;

    /** Lệnh TRACE: "trace:" + khóa, KHÔNG phân biệt hoa thường. */
    static final String TRACE_PREFIX = "trace:";

    /** Dòng trợ giúp khi lệnh không đọc được. */
    public static final String HELP_TEXT =
            "để trống / all (soát chung) · trace:<mã đơn | tên bàn> (soát 1 đơn)";

    public final PrintDebugMode mode;
    /** Khóa tra khi mode == TRACE (đã trim). null ở mọi mode khác. */
    public final String traceKey;

    private PrintDebugCommand(PrintDebugMode mode, String traceKey) {
        this.mode = mode;
        this.traceKey = traceKey;
    }

    /** Rỗng/"all" = ALL, "trace:<khóa>" = TRACE, còn lại = UNKNOWN. */
    public static PrintDebugCommand parse(String data) {
        String trimmed = data == null ? "" : data.trim();
        // The limit applies after trimming: 200 characters pass, 201 return UNKNOWN.
        if (trimmed.length() > MAX_LENGTH) {
            return new PrintDebugCommand(PrintDebugMode.UNKNOWN, null);
        }
        // Matching is case-insensitive, so "ALL" and "All" also select ALL.
        if (trimmed.isEmpty() || trimmed.equalsIgnoreCase("all")) {
            return new PrintDebugCommand(PrintDebugMode.ALL, null);
        }
        // The prefix match ignores case and the key is trimmed. "TRACE:  B12 " gives key "B12".
        if (trimmed.regionMatches(true, 0, TRACE_PREFIX, 0, TRACE_PREFIX.length())) {
            String key = trimmed.substring(TRACE_PREFIX.length()).trim();
            // A bare "trace:" with no key is UNKNOWN, not ALL.
            if (key.isEmpty()) return new PrintDebugCommand(PrintDebugMode.UNKNOWN, null);
            return new PrintDebugCommand(PrintDebugMode.TRACE, key);
        }
        // Không khớp gì → UNKNOWN.
        return new PrintDebugCommand(PrintDebugMode.UNKNOWN, null);
    }
}
