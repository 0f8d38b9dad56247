/*
 * Rate-limits corruption reports to one per 30-minute window. It counts the reports it holds back
 * and hands that count to the next report that passes. describe turns a status and that count into
 * the alert heading.
 */
package com.norrevik.fabi.database.quarantine;

import com.norrevik.fabi.database.quarantine.Quarantine.QuarantineStatus;

public final class CorruptionThrottle {

    public static final long WINDOW_MILLIS = 30L * 60L * 1000L;

    public static final int NO_REPORT = -1;

    private long lastReportTime;
    private boolean hasReported;
    private int suppressedCount;

    public final synchronized int shouldReport(QuarantineStatus status, long now) {
        if (status == null || status == QuarantineStatus.NOT_APPLICABLE || status == QuarantineStatus.NOTHING_FOUND) {
            return NO_REPORT;
        }

        // A clock that moved backwards (now before lastReportTime) reopens reporting. Example:
        // reports at 0, 10 and 31 minutes return 0, NO_REPORT, then 1.
        if (hasReported && now >= lastReportTime && now - lastReportTime < WINDOW_MILLIS) {
            suppressedCount++;
            return NO_REPORT;
        }

        int suppressed = suppressedCount;
        suppressedCount = 0;
        hasReported = true;
        lastReportTime = now;
        return suppressed;
    }

    public static String describe(QuarantineStatus status, int suppressedFromReports) {
        String head = status == QuarantineStatus.KEPT || status == QuarantineStatus.KEPT_PARTIAL
                ? "🧯 DB POS HỎNG (corrupt) — đã CÁCH LY bộ file cũ (không xoá), app tạo DB mới"
                : status == QuarantineStatus.SKIPPED_LOW_SPACE
                        ? "🧯 DB POS HỎNG (corrupt) — máy thiếu chỗ trống nên đã XOÁ như trước, KHÔNG cách ly được"
                        : "🧯 DB POS HỎNG (corrupt) — không cách ly được, đã XOÁ như trước";
        // A count of zero, or NO_REPORT, leaves the heading without the held-back suffix.
        return suppressedFromReports > 0 ? head + " (+" + suppressedFromReports + " lần báo hỏng khác trong 30' trước)" : head;
    }
}
