package com.norrevik.fabi.bussiness.delihub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Process-wide collection window shared through static state. Every read and write of entries and
 * firstRecordedAt happens while holding the lock on entries.
 */
public final class DeliFallbackCache {
    /** Độ dài cửa sổ gom trước khi dựng tin tổng hợp (60 phút). */
    static final long HOUR_MILLIS = 60L * 60L * 1000L;
    /** Trần số mục gom — vượt thì bỏ qua mục mới. */
    static final int MAX_ENTRIES = 100;
    /** Số dòng liệt kê chi tiết tối đa. */
    static final int MAX_MANUAL_LINES = 30;
    /** Trần ký tự tin tổng hợp. */
    static final int MAX_SUMMARY_LENGTH = 1500;
    /** Độ dài tối đa phần chi tiết của một mục. */
    static final int MAX_DETAIL_LENGTH = 300;

    /** Trạng thái mục cần xử lý tay (chưa có bill). */
    public static final String GIVE_UP_STATUS = "GIVE_UP";

    /**
     * Insertion order sets the listing order in the summary. Re-recording an existing key replaces
     * its value but keeps its original position.
     */
    private static final Map<String, PendingEntry> entries = new LinkedHashMap<>();

    /** Mốc ghi mục đầu tiên của cửa sổ hiện tại; 0 = cửa sổ trống. */
    private static long firstRecordedAt = 0;

    private DeliFallbackCache() {
    }

    public static final class PendingEntry {
        final String key;
        final String status;
        final String detail;

        public PendingEntry(String key, String status, String detail) {
            this.key = key;
            // A null status is stored as "", so later equals checks never see null. The summary
            // counts "" as a created bill.
            this.status = status == null ? "" : status;
            this.detail = detail;
        }
    }

    /**
     * Dựng chuỗi mô tả đường xác nhận của đơn.
     *
     * @param source       AUTO / MANUAL / MANUAL_SHIP / PEN / rỗng
     * @param callError    lý do lần gọi cuối không thành công
     * @param hubStatus    trạng thái HUB
     * @param note         ghi chú tự do
     * @param elapsedMillis khoảng thời gian sau lần gọi; < 0 = bỏ qua
     */
    public static String buildStatusText(String source, String callError, String hubStatus,
            String note, long elapsedMillis) {
        StringBuilder builder = new StringBuilder();
        String via;
        // A null or unrecognised source falls through to the last label. The comparisons use the
        // DeliConfirmRecord constants.
        if (DeliConfirmRecord.SOURCE_MANUAL.equals(source)) {
            via = "bấm tay";
        } else if (DeliConfirmRecord.SOURCE_MANUAL_SHIP.equals(source)) {
            via = "bấm tay (đã sửa phí ship)";
        } else if (DeliConfirmRecord.SOURCE_AUTO.equals(source)) {
            via = "tự xác nhận";
        } else if (DeliConfirmRecord.SOURCE_PEN.equals(source)) {
            via = "sửa đơn (nút bút)";
        } else {
            via = "không rõ đường (vết bản cũ)";
        }
        builder.append(via);
        if (!isBlank(callError)) {
            builder.append(" · lỗi lúc gọi: ").append(callError.trim());
        }
        if (!isBlank(hubStatus)) {
            builder.append(" · HUB: ").append(hubStatus.trim());
        }
        if (elapsedMillis >= 0) {
            builder.append(" · ");
            // Worked example: 3,780,000 ms is 3,780 s, which is 63 minutes and prints as "1 giờ 3
            // phút". 7,200,000 ms prints as "2 giờ".
            long seconds = Math.max(0L, elapsedMillis / 1000L);
            String elapsed;
            if (seconds < 60L) {
                elapsed = seconds + " giây";
            } else {
                long minutes = seconds / 60L;
                if (minutes < 60L) {
                    elapsed = minutes + " phút";
                } else {
                    long hours = minutes / 60L;
                    long restMinutes = minutes % 60L;
                    elapsed = restMinutes == 0L ? (hours + " giờ")
                            : (hours + " giờ " + restMinutes + " phút");
                }
            }
            builder.append(elapsed).append(" sau lần gọi");
        }
        if (!isBlank(note)) {
            builder.append(" · ").append(note.trim());
        }
        return builder.toString();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Ghi một mục vào cửa sổ gom hiện tại; mốc đầu tiên mở cửa sổ. */
    public static void record(String key, String status, long nowMillis, String detail) {
        // Blank keys are dropped. A null detail is allowed and later shows as "-".
        if (isBlank(key)) return;
        synchronized (entries) {
            PendingEntry current = entries.get(key);
            // The cap only rejects new keys. Keys already present still update when the map is
            // full.
            if (current == null && entries.size() >= MAX_ENTRIES) {
                return;
            }
            // Mục GIVE_UP không bị trạng thái khác ghi đè.
            if (current != null
                    && GIVE_UP_STATUS.equals(current.status)
                    && !GIVE_UP_STATUS.equals(status)) {
                return;
            }
            String stored = detail;
            // Example: a 450-char detail is stored as its first 300 chars plus "…", 301 chars in
            // total.
            if (detail != null && detail.length() > MAX_DETAIL_LENGTH) {
                stored = detail.substring(0, MAX_DETAIL_LENGTH) + "…";
            }
            entries.put(key, new PendingEntry(key, status, stored));
            // Only the first entry of a window sets the start. Later records do not push the
            // one-hour deadline back.
            if (firstRecordedAt == 0L) {
                firstRecordedAt = nowMillis;
            }
        }
    }

    /**
     * Dựng tin tổng hợp cho các đơn gom được; xong → reset cửa sổ.
     * Trả null khi cửa sổ trống hoặc chưa đủ 1 giờ kể từ mục đầu tiên.
     */
    public static String buildSummary(long nowMillis) {
        ArrayList<PendingEntry> pending;
        long windowMillis;
        synchronized (entries) {
            if (firstRecordedAt == 0L || entries.isEmpty()) {
                return null;
            }
            windowMillis = nowMillis - firstRecordedAt;
            // If the clock moved backwards (now earlier than the start), the window flushes at
            // once instead of waiting.
            if (windowMillis < HOUR_MILLIS && nowMillis >= firstRecordedAt) {
                return null;
            }
            // The entries are copied and cleared under the lock, so the text is built outside it.
            // Anything recorded afterwards opens a new window.
            pending = new ArrayList<>(entries.values());
            entries.clear();
            firstRecordedAt = 0L;
        }
        if (pending.isEmpty()) {
            return null;
        }

        ArrayList<PendingEntry> needManual = new ArrayList<>();
        ArrayList<PendingEntry> handled = new ArrayList<>();
        int tabCount = 0;
        int heldCount = 0;
        int autoCount = 0;
        for (PendingEntry entry : pending) {
            if (GIVE_UP_STATUS.equals(entry.status)) {
                needManual.add(entry);
            } else {
                handled.add(entry);
                // Any status other than GIVE_UP, TAB or HOLD, including "", counts as a created
                // bill.
                if ("TAB".equals(entry.status)) {
                    tabCount++;
                } else if ("HOLD".equals(entry.status)) {
                    heldCount++;
                } else {
                    autoCount++;
                }
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("Đơn online: POS gọi xác nhận lỗi nhưng HUB vẫn nhận đơn (tổng hợp)\n");
        // Minutes are floored and never shown below 1. Example: 3,720,000 ms prints "62 phút".
        builder.append("Khoảng: ").append(Math.max(1L, windowMillis / 60000L))
                .append(" phút gần nhất\n");
        builder.append("Tự tạo bill: ").append(autoCount)
                .append(" | Vào tab giao sau / đến lấy: ").append(tabCount)
                .append(" | Giữ đơn (defer): ").append(heldCount)
                .append(" | Cần xử lý tay: ").append(needManual.size())
                .append("\n");

        // Mục cần xử lý tay liệt kê trước, mục đã tự xử lý chỉ liệt kê khi còn chỗ.
        int included = 0;
        boolean truncated = false;
        if (!needManual.isEmpty()) {
            builder.append("\n⚠️ CẦN XỬ LÝ TAY (chưa có bill):\n");
            for (PendingEntry entry : needManual) {
                String detail = entry.detail;
                if (isBlank(detail)) {
                    detail = "-";
                }
                String line = "• " + entry.key + " | " + detail + "\n";
                // The 30-line and 1500-char limits are shared by both sections. The first manual
                // line that does not fit stops the listing and also suppresses the handled
                // section.
                if (included >= MAX_MANUAL_LINES
                        || builder.length() + line.length() > MAX_SUMMARY_LENGTH) {
                    truncated = true;
                    break;
                }
                builder.append(line);
                included++;
            }
        }
        // Handled lines continue the same 30-line budget, counting on from the manual lines.
        if (!handled.isEmpty() && !truncated && included < MAX_MANUAL_LINES) {
            builder.append("\n✅ Đã tự xử lý:\n");
            int handledIncluded = included;
            for (PendingEntry entry : handled) {
                String what;
                if ("TAB".equals(entry.status)) {
                    what = "vào tab giao sau / đến lấy";
                } else if ("HOLD".equals(entry.status)) {
                    what = "giữ đơn (defer)";
                } else {
                    what = "tạo bill";
                }
                String detail = entry.detail;
                if (isBlank(detail)) {
                    detail = "-";
                }
                String line = "• " + entry.key + " | " + what + " | " + detail + "\n";
                if (handledIncluded >= MAX_MANUAL_LINES
                        || builder.length() + line.length() > MAX_SUMMARY_LENGTH) {
                    break;
                }
                builder.append(line);
                handledIncluded++;
            }
            // Không liệt kê được dòng nào thì bỏ tiêu đề luôn.
            if (handledIncluded == included) {
                // Nothing has been appended since the header, so cutting its exact length removes
                // just the header.
                builder.setLength(builder.length() - "\n✅ Đã tự xử lý:\n".length());
            }
            included = handledIncluded;
        }
        // The remainder counts every unlisted entry of both kinds. This footer is added after the
        // 1500-char check.
        if (pending.size() > included) {
            builder.append("... còn ").append(pending.size() - included).append(" đơn nữa\n");
        }
        return builder.toString();
    }
}
