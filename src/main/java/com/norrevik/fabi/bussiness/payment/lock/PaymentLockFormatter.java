/*
 * Builds Vietnamese report text for the result of a lock command. describeResult writes a title
 * line quoting the truncated raw command, then a body chosen by the planner's action; APPLY and
 * LIST end with the lock summary from appendLockSummary. Entries are labelled by describeEntry,
 * and times come from formatTime, which drops the day and month when the expiry falls on the same
 * calendar day as now in the given zone. The class holds no state, and each call creates its own
 * date formatters.
 */
package com.norrevik.fabi.bussiness.payment.lock;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Presentation-only string builders for payment lock state. These keep UI copy
 * separate from lock merge/apply rules in {@link PaymentLockPlanner}.
 */
public final class PaymentLockFormatter {

    static final String LOCK_TITLE = "🔒 PAYMENT LOCK";
    static final int REASON_MAX_LENGTH = 200;

    private PaymentLockFormatter() {
    }

    public static void appendLockSummary(StringBuilder sb, PaymentLockPlanner.PaymentLockResult result,
            long now, TimeZone zone) {
        if (result.locks.isEmpty()) {
            sb.append("Máy không khoá PTTT nào");
            return;
        }
        sb.append("Đang khoá ").append(result.locks.size()).append(" PTTT:");
        for (PaymentLockEntry entry : result.locks.values()) {
            // Remaining minutes are rounded up by adding 59,999 before the integer division, so
            // 61,000 ms left gives (61,000 + 59,999) / 60,000 = 2. Math.max keeps the figure at
            // least 1, so 0 ms left shows 1 rather than 0.
            long remainMin = Math.max(1, (entry.until - now + 59_999L) / 60_000L);
            sb.append("\n- ").append(describeEntry(entry)).append(" đến ").append(formatTime(entry.until, now, zone))
                    .append(" (còn ").append(remainMin).append("')");
            if (entry.reason != null && !entry.reason.trim().isEmpty()) {
                sb.append(" — ").append(entry.reason);
            }
        }
    }

    /**
     * A null value prints as the text "null". A longer value is cut and tagged with its original
     * length, so maxLength 5 on "abcdefgh" gives "abcde…(8)".
     */
    public static String truncate(int maxLength, String value) {
        if (value == null) {
            return "null";
        }
        return value.length() > maxLength ? value.substring(0, maxLength) + "…(" + value.length() + ")" : value;
    }

    /**
     * Items are joined with ", " and no trailing separator, and an empty list gives an empty
     * string.
     */
    public static String joinNames(List<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** "Tên (code)" khi có tên khác code, ngược lại chỉ code. */
    public static String describeEntry(PaymentLockEntry entry) {
        // A blank or missing name falls back to the id. The name is trimmed before the comparison
        // below, so a name equal to the id apart from surrounding spaces is printed only once.
        String name = entry.paymentName != null && !entry.paymentName.trim().isEmpty()
                ? entry.paymentName.trim() : entry.paymentId;
        return name.equals(entry.paymentId) ? name
                : name + " (" + entry.paymentId + ")";
    }

    /**
     * Nội dung bản tin mô tả kết quả lệnh. Luôn có dòng đầu để
     * nhận ra bản tin do lệnh khoá PTTT sinh ra.
     */
    public static String describeResult(PaymentLockPlanner.PaymentLockResult result, String rawCommand,
                                        String deviceStoreUid, String commandStoreUid,
                                        long now, TimeZone zone) {
        StringBuilder sb = new StringBuilder(LOCK_TITLE);
        // The raw command is capped at 200 characters, reusing the reason limit, so a long script
        // cannot swamp the first line of the message.
        sb.append(" · lệnh \"").append(truncate(REASON_MAX_LENGTH, rawCommand)).append("\"\n");
        switch (result.action) {
            case OTHER_STORE:
                // Both store ids are capped at 60 characters each.
                sb.append("Bỏ qua: store_uid của lệnh (").append(truncate(60, commandStoreUid))
                        .append(") khác store máy (").append(truncate(60, deviceStoreUid)).append(")");
                break;
            case INVALID:
                sb.append("Lệnh sai: ").append(result.command.error);
                break;
            // A command meant for another device adds no body, so the message is only the title
            // line.
            case OTHER_DEVICE:
                break;

            case LIST:
                appendLockSummary(sb, result, now, zone);
                break;

            case APPLY:
                if (result.command.action == PaymentLockCommand.CommandType.LOCK) {
                    // An empty lockedNow means no code in the command matched a payment method of
                    // this store; those codes are listed afterwards from unknownLockCodes.
                    if (result.lockedNow.isEmpty()) {
                        sb.append("Không khoá gì — quán không có PTTT nào trong lệnh");
                    } else {
                        sb.append("Đã khoá ").append(result.command.minutes).append("':");
                        for (PaymentLockEntry entry : result.lockedNow) {
                            sb.append("\n- ").append(describeEntry(entry))
                                    .append(" đến ").append(formatTime(entry.until, now, zone));
                        }
                        // Entry mới của cùng 1 lệnh mang chung lý do; in 1 lần ở đáy thay vì lặp theo từng PTTT
                        String reason = result.lockedNow.get(0).reason;
                        if (reason != null && !reason.trim().isEmpty()) {
                            sb.append("\nLý do: ").append(result.lockedNow.get(0).reason);
                        }
                    }
                    if (!result.unknownLockCodes.isEmpty()) {
                        sb.append("\nQuán không có: ").append(joinNames(result.unknownLockCodes));
                    }
                } else { // UNLOCK
                    // The wording depends on whether the command was "all" (nothing was locked at
                    // all) or named codes (none of them was locked).
                    if (result.unlockedNow.isEmpty()) {
                        sb.append("Không mở gì — ")
                                .append(result.command.all ? "không có PTTT nào đang khoá"
                                        : "các PTTT trong lệnh đang không khoá");
                    } else {
                        sb.append("Đã mở khoá:");
                        for (PaymentLockEntry entry : result.unlockedNow) {
                            sb.append("\n- ").append(describeEntry(entry));
                        }
                    }
                    if (!result.unknownUnlockCodes.isEmpty()) {
                        sb.append("\nĐang không khoá: ").append(joinNames(result.unknownUnlockCodes));
                    }
                }
                // After any applied change, a blank line and the full summary follow. The summary
                // is built from result.locks, which already excludes expired entries.
                sb.append("\n\n");
                appendLockSummary(sb, result, now, zone);
                break;
        }
        return sb.toString();
    }

    /**
     * Both formats use the same zone, so the yyyyMMdd comparison and the printed time agree. For
     * example, a lock set at 23:00 that ends at 01:30 the next day prints with its dd/MM.
     */
    public static String formatTime(long millis, long now, TimeZone zone) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        dayFormat.setTimeZone(zone);
        String sameDay = dayFormat.format(new Date(millis));
        String today = dayFormat.format(new Date(now));
        SimpleDateFormat timeFormat = new SimpleDateFormat(sameDay.equals(today) ? "HH:mm" : "HH:mm dd/MM",
                Locale.ROOT);
        timeFormat.setTimeZone(zone);
        return timeFormat.format(new Date(millis));
    }

}
