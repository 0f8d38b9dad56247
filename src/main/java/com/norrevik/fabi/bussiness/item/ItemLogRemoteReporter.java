/*
 * Sends the timed-item log of one table as one or more messages through
 * TelegramNotifier.sendServiceLogExport. reportItemLog runs only when the POS extra data's disable
 * flag is off, and it skips repeat requests for the same table within 15 seconds. It loads the
 * table's rows, widens them with nearby clock events through mergeWithNeighbours, formats each row
 * with ItemEventFormatter and splits the text into parts. Every failure inside is swallowed, so a
 * caller never sees an exception and may simply get no message.
 */
package com.norrevik.fabi.bussiness.item;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemServiceLogDao;
import com.norrevik.fabi.model.item.ClockSyncRecord;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.CurrencyFormat;

import sorting.ComparatorFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Gửi nhật ký món tính giờ của một bàn thành một hoặc nhiều tin nhắn.
 */
public class ItemLogRemoteReporter {

    private static final String TAG = "ItemServiceLogRemote";
    /** Độ dài tối đa của một tin nhắn. */
    private static final int MAX_MESSAGE_LENGTH = 3500;
    /** Số tin nhắn tối đa gửi cho một bàn. */
    private static final int MAX_MESSAGE_PARTS = 5;

    /** Khoảng lấy thêm sau dòng log cuối (10 phút). */
    private static final long LOOKAHEAD_MS = 600000L;
    /** Cùng bàn được báo lại trong khoảng này thì bỏ qua. */
    private static final long DEDUP_INTERVAL_MS = 15000L;
    private static String lastTableId = "";
    private static long lastQueryTime;

    public static final int NONE = 0;

    private static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("dd/MM HH:mm:ss", Locale.getDefault());

    public static void reportItemLog(String tableId) {
        try {
            if (TextUtils.isEmpty(tableId)) {
                return;
            }
            String trimmed = tableId.trim();
            if (!App.getInstance().getPosData().getExtraData().isDisableShiftTotalAmount()) {
                // The check and the update are one locked step, so two threads reporting the same
                // table cannot both pass. Table A at t and again at t+10 s is skipped the second
                // time, but A at t+16 s is sent. A report for table B in between resets the state,
                // so A is sent again.
                synchronized (ItemLogRemoteReporter.class) {
                    long now = System.currentTimeMillis();
                    if (trimmed.equals(lastTableId) && now - lastQueryTime < DEDUP_INTERVAL_MS) {
                        return;
                    }
                    // The state is stamped before the query, so a repeat request within the
                    // interval stays skipped even if this report fails later.
                    lastTableId = trimmed;
                    lastQueryTime = now;
                }
                ArrayList<ClockSyncRecord> rows = ItemServiceLogDao.getInstance(App.getInstance())
                        .findByTranId(trimmed);
                if (rows.isEmpty()) {
                    TelegramNotifier.sendServiceLogExport(
                            "\uD83D\uDCCB NH\u1EACT K\u00DD M\u00D3N T\u00CDNH GI\u1EDC \u00B7 #" + trimmed
                                    + "\n(kh\u00F4ng c\u00F3 log trong 7 ng\u00E0y cho b\u00E0n n\u00E0y)");
                    return;
                }
                rows = mergeWithNeighbours(rows);

                String branch = null;
                int anomalies = 0;

                for (ClockSyncRecord row : rows) {
                    // The header's branch is the first non-empty branch id in merged order.
                    if (branch == null && !TextUtils.isEmpty(row.getBranchId())) {
                        branch = row.getBranchId();
                    }
                    if (row.isAnomaly()) {
                        anomalies++;
                    }
                }

                // Phần đầu chỉ nằm ở tin nhắn đầu tiên.
                StringBuilder prefix = new StringBuilder();
                prefix.append("\uD83D\uDCCB NH\u1EACT K\u00DD M\u00D3N T\u00CDNH GI\u1EDC \u00B7 #").append(trimmed);
                if (!TextUtils.isEmpty(branch)) {
                    prefix.append(" \u00B7 ").append(branch);
                }
                prefix.append("\n").append(rows.size()).append(" d\u00F2ng");
                if (anomalies > 0) {
                    prefix.append(" \u00B7 \u26A0 ").append(anomalies).append(" b\u1EA5t th\u01B0\u1EDDng");
                }
                prefix.append("\n");

                ArrayList<String> lines = new ArrayList<>();
                for (ClockSyncRecord row : rows) {
                    String time;
                    // SimpleDateFormat is not thread-safe, so the shared instance is used under
                    // its own lock.
                    synchronized (TIME_FORMAT) {
                        time = TIME_FORMAT.format(new Date(row.getServerTime()));
                    }
                    lines.add(time
                            + "  " + ItemEventFormatter.describeEvent(row)
                            + (TextUtils.isEmpty(row.getBranchId()) ? "" : "  " + row.getBranchId()));
                }
                ArrayList<String> parts = new ArrayList<>();
                StringBuilder current = new StringBuilder(prefix);
                for (String line : lines) {
                    // The +1 counts the newline. When a line would push the part past 3500
                    // characters, the current part is closed first. A single longer line still
                    // goes alone into a fresh part, so such a part can exceed the limit.
                    if (current.length() + line.length() + 1 > MAX_MESSAGE_LENGTH) {
                        parts.add(current.toString());
                        current = new StringBuilder();
                        // Once five parts exist, the line that caused the flush and all later
                        // lines are dropped, and the empty builder left behind is not added below.
                        if (parts.size() >= MAX_MESSAGE_PARTS) {
                            break; // các dòng còn lại bị bỏ
                        }
                    }
                    current.append(line).append("\n");
                }
                if (current.length() > 0 && parts.size() < MAX_MESSAGE_PARTS) {
                    parts.add(current.toString());
                }
                boolean truncated = parts.size() >= MAX_MESSAGE_PARTS;
                for (int i = 0; i < parts.size(); i++) {
                    // Each part ends with its index over the part count, plus the cut marker
                    // whenever the count reached the five-part cap.
                    String tail = "\n(" + (i + 1) + "/" + parts.size()
                            + (truncated ? " — cắt bớt" : "") + ")";
                    TelegramNotifier.sendServiceLogExport(parts.get(i) + tail);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /** Thêm dấu + cho số không âm. */
    public static String formatSigned(double value) {
        // Only non-negative values get a plus; negatives keep whatever text CurrencyFormat
        // produces.
        return (value >= 0 ? "+" : "") + CurrencyFormat.formatPlainValue(value);
    }

    /**
     * Ghép thêm các dòng log đồng hồ từ dòng đầu đến {@link #LOOKAHEAD_MS} sau dòng cuối
     * rồi sắp xếp lại; lỗi thì trả về danh sách gốc.
     */
    public static ArrayList<ClockSyncRecord> mergeWithNeighbours(ArrayList<ClockSyncRecord> window) {
        try {
            // Expects a non-empty list and takes the times of its first and last rows as given; an
            // empty list throws here, and the original list is returned.
            long first = window.get(0).getServerTime();
            long last = window.get(window.size() - 1).getServerTime();
            ArrayList<ClockSyncRecord> extended =
                    ItemServiceLogDao.getInstance(App.getInstance())
                            .findClockEvents(first, last + LOOKAHEAD_MS);
            // With no extra events, the input list itself is returned; otherwise a new list holds
            // both sets and is sorted with ComparatorFactory(2).
            if (!extended.isEmpty()) {
                ArrayList<ClockSyncRecord> merged = new ArrayList<>(window);
                merged.addAll(extended);
                Collections.sort(merged, new ComparatorFactory(2));
                return merged;
            }
        } catch (Exception ignored) {}
        return window;
    }

}
