/*
 * Builds the plain-text reports of the QR JOB queue facility as static helpers over CallRecord,
 * BillPhase, QueueDecision and QueueMonitor values, with no state of its own. Command reports
 * begin with commandHeader, then add a result sentence and often one line per record from
 * describeRecord. formatDuration and truncate keep times and free text short inside those lines.
 * The clock comes in as nowMillis from the caller, so the same records always give the same text.
 */
package com.norrevik.fabi.bussiness.payment.job;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the human-readable reports of the QR JOB facility: command outcomes, queue listings,
 * stale-record disposals, queue alerts and the check-payment summary line.
 */
public final class QrJobMessages {
    private QrJobMessages() {}

    /**
     * Title shared by every report; commandHeader and the alert and stale-record headers all embed
     * it.
     */
    private static final String QR_JOB_TITLE = "\ud83e\uddfe QR JOB";

    static final int QUEUE_LARGE_THRESHOLD = 200;

    static final int COMMAND_PREVIEW_LENGTH = 120;

    static final int SUMMARY_PREVIEW_LENGTH = 150;

    public static final int PHASE_COUNT = 3;

    public static final int MAX_WAIT_MS = 3500;

    /**
     * Builds the result message of an add command for the given queue decision.
     */
    public static String addResult(final String command, final QueueDecision.Decision action, final String tranId, final String paymentId, final boolean inQueue, final long maxQueueTimeMinutes, final String lookupId) {
        // The tranId:paymentId pair is the same form the remove, check and add commands take.
        final String ref = tranId + ":" + paymentId;
        switch (action) {
            case ADD_BEFORE_BILL:
            case ADD_AFTER_BILL: {
                // Only the two add decisions reach this case, so the phase picked here is
                // BEFORE_BILL or AFTER_BILL and supplies the label shown.
                final BillPhase phase = action == QueueDecision.Decision.ADD_BEFORE_BILL ? BillPhase.BEFORE_BILL : action == QueueDecision.Decision.ADD_AFTER_BILL ? BillPhase.AFTER_BILL : null;
                // inQueue is checked after the add was sent: false means the record did not show
                // up in the queue, and the report says so instead of claiming success.
                if (!inQueue) {
                    return commandHeader(command) + "đã gửi thêm " + ref + " (pha " + phase.label + ") nhưng sau 3s record KHÔNG có trong hàng đợi — kiểm cấu hình auto-check / logcat";
                }
                StringBuilder msg = new StringBuilder(commandHeader(command)).append("đã thêm ").append(ref).append(" vào hàng đợi — pha ").append(phase.label)
                    .append(lookupId != null && !lookupId.equals(tranId) ? " (mã hỏi cổng " + lookupId + ", lấy từ nhật ký QR)" : "")
                    .append("; lượt hỏi đầu trong ≤ 2' (job quét 120s), theo dõi ~").append(maxQueueTimeMinutes).append("' rồi tự bỏ")
                    .append(action == QueueDecision.Decision.ADD_AFTER_BILL ? ". Đối tác báo đã trả ⇒ job tự đổi PTTT hoá đơn như luồng sau bill (FABI-4102)." : ".");
                return msg.toString();
            }
            case REJECT_NOT_FOUND:
                return commandHeader(command) + "TỪ CHỐI: không thấy đơn " + tranId + " (không còn mở, không có hoá đơn trong bảng ca / SALE_BACKUP của máy này)";
            case REJECT_BILL_VOID:
                return commandHeader(command) + "TỪ CHỐI: hoá đơn " + tranId + " đã huỷ / bị thay — không đổi PTTT trên hoá đơn chết; xử lý tay ở Nhật ký thanh toán QR";
            case REJECT_PAYMENT:
                return commandHeader(command) + "TỪ CHỐI: PTTT \"" + truncate(40, paymentId) + "\" không thuộc whitelist hàng đợi (MOMO_QR_AIO / MOMO_EDC)";
            case REJECT_NOT_QUEUE_HOLDER:
                return commandHeader(command) + "máy trạm — không có hàng đợi auto-check (hàng đợi nằm ở máy chủ / máy đứng một mình / POS mini)";
            case REJECT_AUTOCHECK_OFF:
                return commandHeader(command) + "TỪ CHỐI: quán đang tắt tự kiểm tra thanh toán MoMo AIO — hàng đợi không nhận record";
            case REJECT_ALREADY_QUEUED:
                return commandHeader(command) + "KHÔNG THÊM: " + ref + " đã có trong hàng đợi (xem bằng list) — thêm lại sẽ ghi đè mốc đã hỏi / đã nhận tiền";
            // Any decision not matched above, including values added to the enum later, is
            // reported as a database read error.
            default:
                return commandHeader(command) + "TỪ CHỐI: đọc DB lỗi, không xác định được đơn còn mở hay đã có bill — thử lại sau";
        }
    }

    /**
     * Report for records dropped from the queue past the 6h ceiling: one line per record with
     * its reason, plus a warning when a paid record was never billed.
     */
    public static String staleQueueReport(final ArrayList<CallRecord> removed, final ArrayList<String> reasons, final long nowMillis) {
        StringBuilder message = new StringBuilder("⚠️ " + QR_JOB_TITLE + " · bỏ " + removed.size() + " record quá trần 6h trong hàng đợi (lưới cuối — hạn trong record bị init sai?) · nhật ký QR giữ nguyên");
        boolean anyPaid = false;
        for (int index = 0; index < removed.size(); index++) {
            final CallRecord record = removed.get(index);
            message.append("\n• ").append(describeRecord(record, nowMillis));
            // reasons is matched to removed by index; when reasons is shorter, the extra records
            // get no reason, and empty reasons are skipped as well.
            final String reason = index < reasons.size() ? reasons.get(index) : null;
            // truncate flattens line breaks, so a multi-line reason stays on its bullet line,
            // capped at 300 characters.
            if (reason != null && !reason.isEmpty()) message.append(" — ").append(truncate(300, reason));
            // The paid warning is written once after the loop, however many PAID records there
            // are.
            anyPaid |= record.phase == BillPhase.PAID;
        }
        if (anyPaid) message.append("\n⚠️ Có record ĐÃ NHẬN TIỀN chưa lên bill — đã bắn cảnh báo \"đã trả chưa lên bill\"; xử lý ở Nhật ký thanh toán QR.");
        return message.toString();
    }

    /**
     * Queue alerts from {@link QueueMonitor}: records asked too often, records alive too long and
     * an oversized queue. Record lines suggest the matching remove command.
     */
    public static String queueAlerts(final ArrayList<QueueMonitor.Alert> alerts, final long nowMillis) {
        StringBuilder message = new StringBuilder("⚠️ " + QR_JOB_TITLE + " · cảnh báo hàng đợi auto-check");
        for (final QueueMonitor.Alert alert : alerts) {
            message.append("\n• ");
            switch (alert.type) {
                case MANY_ASKS:
                    // For MANY_ASKS, value and limit are ask counts and are printed raw; the hint
                    // line is a ready-made remove command for the record.
                    message.append("hỏi ").append(alert.value).append(" lần (ngưỡng ").append(alert.limit).append("): ").append(describeRecord(alert.call, nowMillis))
                        .append(" → gợi ý: qr_job remove:").append(alert.call.tranId).append(':').append(alert.call.paymentId);
                    break;
                case LONG_ALIVE:
                    // For LONG_ALIVE, value and limit are milliseconds, so both go through
                    // formatDuration.
                    message.append("sống ").append(QrJobMessages.formatDuration(alert.value)).append(" ở pha ").append(alert.call.phase.label).append(" (ngưỡng ")
                        .append(QrJobMessages.formatDuration(alert.limit)).append("): ").append(describeRecord(alert.call, nowMillis)).append(" → dấu hiệu sót điều kiện dừng; gợi ý: qr_job remove:")
                        .append(alert.call.tranId).append(':').append(alert.call.paymentId);
                    break;
                case QUEUE_LARGE:
                    // QUEUE_LARGE concerns the whole queue, so alert.call is not read here.
                    message.append("hàng đợi ").append(alert.value).append(" record (ngưỡng ").append(alert.limit)
                        .append("; trần cứng 60 — vượt là record cũ nhất bị đẩy ra) → gợi ý: qr_job list");
                    break;
                default:
                    // Alert types without their own case still print their enum name and value, so
                    // no alert is lost from the report.
                    message.append(alert.type.name()).append(' ').append(alert.value);
            }
        }
        return message.toString();
    }

    /**
     * Summary line: the prefix, the total of all counts, then at most 15 "auto key=count" entries.
     */
    public static String autoCheckSummary(final String prefix, final LinkedHashMap<String, Integer> yieldByReason) {
        StringBuilder message = new StringBuilder(prefix).append(": tổng ");
        int total = 0;
        // The total sums every entry, including entries cut off by the limit below.
        for (final int count : yieldByReason.values()) total += count;
        message.append(total);
        int shown = 0;
        for (final Map.Entry<String, Integer> entry : yieldByReason.entrySet()) {
            // The post-increment shows entries 0 to 14; the 16th entry prints the ellipsis and
            // stops. With 17 entries, 15 are shown followed by " · …". An empty map gives just
            // "prefix: tổng 0".
            if (shown++ >= 15) {
                message.append(" · …");
                break;
            }
            message.append(" · auto ").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return message.toString();
    }

    public static String removeByPhaReport(final String command, final BillPhase phase, final ArrayList<CallRecord> removed, final long nowMillis) {
        // A null phase means the removal covered every phase, and the text says so.
        final String scope = phase == null ? "mọi pha" : "pha " + phase.label;
        if (removed.isEmpty()) return commandHeader(command) + "không có record nào ở " + scope + " — không bỏ gì";
        return commandHeader(command) + "đã bỏ " + removed.size() + " record ở " + scope + " (nhật ký QR giữ nguyên)" + formatRecordLines(removed, nowMillis);
    }

    public static String truncate(final int max, final String text) {
        // Null becomes the literal "(null)" so callers can pass fields without checking them.
        if (text == null) return "(null)";
        // Line breaks are replaced and the text trimmed before the length check. Example: max 5
        // with "abcdefg" gives "abcde…".
        final String clean = text.replace('\n', ' ').replace('\r', ' ').trim();
        return clean.length() <= max ? clean : clean.substring(0, max) + "…";
    }

    /** Compact human duration ("45s", "28'", "4h12'") for the user-facing report lines. */
    public static String formatDuration(final long millis) {
        // Negative spans, such as a timestamp slightly in the future, show as 0s. Example:
        // 15,120,000 ms is 15,120 s, which is 252 minutes, giving 4h12'.
        long s = (millis < 0 ? 0 : millis) / 1000;
        if (s < 60) return s + "s";
        long m = s / 60;
        if (m < 60) return m + "'";
        long h = m / 60;
        m = m % 60;
        // Minutes are zero-padded after hours, so 185 minutes prints 3h05'.
        return h + "h" + (m < 10 ? "0" : "") + m + "'";
    }

    /**
     * Numbered listing of the queue, followed by the check-payment summary and the command help line.
     */
    public static String queueListing(final String command, final ArrayList<CallRecord> queue, final LinkedHashMap<String, Integer> yieldByReason, final long nowMillis) {
        // The queue is copied before sorting, so the caller's list keeps its order.
        ArrayList<CallRecord> rows = new ArrayList<>(queue);
        Collections.sort(rows, new SortComparator(1));
        StringBuilder message = new StringBuilder();
        message.append(commandHeader(command)).append("hàng đợi ").append(rows.size()).append(" record");
        if (rows.isEmpty()) message.append(" (trống)");
        int numero = 0;
        for (final CallRecord record : rows) {
            // Numbering starts at 1 and follows the sorted order, not the queue order.
            message.append('\n').append(++numero).append(". ").append(describeRecord(record, nowMillis));
        }
        message.append('\n').append(autoCheckSummary("check-payment 24h của máy", yieldByReason))
            .append("\nLệnh: remove:<tranid>[:<paymentId>] · check:<tranid>[:<paymentId>] · add:<tranid>:<paymentId> · clear:<before|after|paid|all>;confirm");
        return message.toString();
    }

    /**
     * Common prefix of every QR JOB command report: the (shortened) command and the title.
     */
    public static String commandHeader(final String command) {
        // The command is capped at 120 characters. The trailing separator lets each caller append
        // its result text directly.
        return "📥 lệnh \"" + truncate(120, command) + "\" · " + QR_JOB_TITLE + " · ";
    }

    public static String describeRecordShort(final CallRecord record) {
        return record.tranId + ":" + record.paymentId + " (" + record.phase.label + ")";
    }

    /**
     * One record line: tranId · paymentId · phase · age (and phase age) · ask count · last ask ·
     * time left or overdue · rounded weight when positive.
     */
    public static String describeRecord(final CallRecord call, final long nowMillis) {
        final StringBuilder line = new StringBuilder();
        // Fields are joined with " · " in a fixed order, so lines from every report line up in the
        // same way.
        line.append(call.tranId).append(" · ").append(call.paymentId).append(" · ").append(call.phase.label);
        if (call.autoCheck) line.append(" (phiên KH tự trả)");
        line.append(" · tuổi ").append(formatDuration(nowMillis - call.createdAt));
        // The phase age is shown only after the record has left BEFORE_BILL and has a positive
        // start time.
        if (call.phase != BillPhase.BEFORE_BILL && call.startedAt > 0) {
            line.append(" (pha ").append(formatDuration(nowMillis - call.startedAt)).append(')');
        }
        line.append(" · hỏi ").append(call.callCount).append(" lần · lần cuối ");
        // timeoutMs is read as the timestamp of the last ask: a positive value prints the time
        // since then, zero or less prints that no ask has been made yet.
        line.append(call.timeoutMs > 0 ? formatDuration(nowMillis - call.timeoutMs) + " trước" : "chưa hỏi");
        if (call.lastSeenAt > 0) {
            // lastSeenAt acts as a deadline. Example: lastSeenAt = now - 90,000 gives left =
            // -90,000, which prints "quá hạn 1'"; a non-negative value prints the time remaining.
            final long left = call.lastSeenAt - nowMillis;
            line.append(left >= 0 ? " · còn " : " · quá hạn ").append(formatDuration(Math.abs(left)));
        }
        // Weight is rounded to a whole number and left out when zero or negative.
        if (call.weight > 0) line.append(" · ").append(String.valueOf(Math.round(call.weight)));
        return line.toString();
    }

    public static String removeByIdReport(final String command, final String tranId, final String paymentId, final ArrayList<CallRecord> removed, final long nowMillis) {
        // paymentId is optional here: when it is null, the message names only the tranId.
        if (removed.isEmpty()) return commandHeader(command) + "không có record " + tranId + (paymentId == null ? "" : ":" + paymentId) + " trong hàng đợi — không bỏ gì";
        return commandHeader(command) + "đã bỏ " + removed.size() + " record khỏi hàng đợi (nhật ký QR giữ nguyên)" + formatRecordLines(removed, nowMillis);
    }

    public static String formatRecordLines(final ArrayList<CallRecord> removed, final long nowMillis) {
        // Each line starts with a newline so the result can be appended straight after a header;
        // an empty list gives an empty string.
        StringBuilder message = new StringBuilder();
        boolean anyPaid = false;
        for (final CallRecord record : removed) {
            message.append("\n• ").append(describeRecord(record, nowMillis));
            anyPaid |= record.phase == BillPhase.PAID;
        }
        // As in staleQueueReport, removing a PAID record adds one warning at the end of the
        // listing.
        if (anyPaid) message.append("\n⚠️ Có record ĐÃ NHẬN TIỀN chưa lên bill — đã bắn cảnh báo \"đã trả chưa lên bill\" như luồng cũ; xử lý ở Nhật ký thanh toán QR.");
        return message.toString();
    }
}
