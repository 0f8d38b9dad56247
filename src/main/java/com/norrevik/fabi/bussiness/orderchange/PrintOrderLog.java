package com.norrevik.fabi.bussiness.orderchange;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PrintOrderLogDao;
import com.norrevik.fabi.model.print.MissedItemsReport;
import com.norrevik.fabi.model.print.PrintLog;
import com.norrevik.fabi.service.TelegramNotifier;
import com.norrevik.fabi.util.CurrencyFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.config.SessionInfo;

/**
 * Gửi nội dung CẢNH BÁO IN sang Telegram.
 * - Không có orderNo: xuất TOÀN BỘ cảnh báo trong 7 ngày gần nhất.
 * - Có orderNo: chỉ xuất các cảnh báo của đúng đơn đó.
 * Mỗi dòng có ngày giờ; dấu "#" đứng trước số đơn/tran.
 */
public class PrintOrderLog {

    private static final String TAG = "PrintOrderLogRemote";
    private static final int MAX_MESSAGE_LENGTH = 3500;
    private static final int MAX_PARTS = 5;             // tối đa 5 tin, phần sau bị cắt bớt
    private static final long WEEK_MILLIS = 7L * 24L * 60L * 60L * 1000L;

    // chống gửi lặp cùng khóa trong thời gian ngắn
    private static final long MIN_INTERVAL_MS = 15000L;
    private static long lastSentAt = 0L;
    private static String lastKey = null;

    /**
     * The pattern has no year, so seven-day lines show day and month only.
     */
    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());

    /** 1 dòng của MỘT cảnh báo: "dd/MM HH:mm  [#đơn] [lý do] [NV x] [máy y]", kèm danh sách món. */
    public static String formatLine(PrintLog log, boolean includeOrderNo) {
        StringBuilder sb = new StringBuilder();
        sb.append(DATE_FORMAT.format(new Date(log.getTimestamp())));

        // The tran number is preferred; the order number is used only when it is empty.
        String orderNo = !TextUtils.isEmpty(log.getTranNo()) ? log.getTranNo() : log.getOrderNo();

        if (includeOrderNo && !TextUtils.isEmpty(orderNo)) {
            sb.append("  #").append(orderNo);
        }

        // lý do lấy từ món đầu tiên trong missed items của cảnh báo
        String logData = log.getLogData();
        List<MissedItemsReport.MissedItem> items;
        try {
            // Missing or unparseable log data yields no items, and the reason falls back to the
            // generic "MÓN KHÔNG RA MÁY IN".
            MissedItemsReport report = (MissedItemsReport) App.getInstance().fromJson(MissedItemsReport.class, logData);
            items = (report != null && report.getItemsMissed() != null)
                    ? report.getItemsMissed() : new ArrayList<>();
        } catch (Exception e) {
            items = new ArrayList<>();
        }
        // Only the first missed item's reason is shown for the whole warning.
        String reason = items.isEmpty() ? "" : items.get(0).getMissReason();
        sb.append("  ");
        if (PrintWarningHelper.NO_PRINTER.equals(reason)) {
            sb.append("KHÔNG CÓ MÁY IN");
        } else if (PrintWarningHelper.CONFIG_EMPTY.equals(reason)) {
            sb.append("CHƯA CẤU HÌNH MÁY IN");
        } else if (PrintWarningHelper.NOT_ASSIGNED.equals(reason)) {
            sb.append("MÓN KHÔNG GÁN MÁY IN");
        } else if (TextUtils.isEmpty(reason)) {
            sb.append("MÓN KHÔNG RA MÁY IN");
        } else {
            sb.append(reason);
        }

        if (!TextUtils.isEmpty(log.getEmployeeName())) {
            sb.append(" · NV ").append(log.getEmployeeName());
        }
        if (!TextUtils.isEmpty(log.getDeviceCode())) {
            sb.append(" · máy ").append(log.getDeviceCode());
        }

        if (!items.isEmpty()) {
            // In seven-day mode the items share one comma-separated line. For a single order, each
            // item gets its own line.
            if (includeOrderNo) {
                sb.append("\n  - ");
                for (int j = 0; j < items.size(); j++) {
                    if (j > 0) sb.append(", ");
                    sb.append(formatItem(items.get(j)));
                }
            } else {
                for (MissedItemsReport.MissedItem it : items) {
                    sb.append("\n  - ").append(formatItem(it));
                }
            }
        }
        return sb.toString();
    }

    /** 1 item: "Tên ×SL". */
    public static String formatItem(MissedItemsReport.MissedItem item) {
        return item.getItemName() + " ×" + CurrencyFormat.formatPlainValue(item.getQuantity());
    }

    /**
     * Xuất báo cáo sang Telegram.
     * @param tranId MÃ ĐƠN (orderNo hoặc tranId). Rỗng/null => xuất 7 ngày gần nhất.
     */
    public static void sendPrintLog(String tranId) {
        try {
            // Null and blank both become "" and select the seven-day export.
            String key = tranId == null ? "" : tranId.trim();

            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            // The export is skipped entirely when this setting is on. A null config throws and
            // ends silently in the outer catch.
            if (App.getInstance().getPosData().getExtraData().isDisableShiftTotalAmount()) {
                return;
            }

            // chặn gửi lặp cùng khóa trong thời gian ngắn
            synchronized (PrintOrderLog.class) {
                long now = System.currentTimeMillis();
                // The same key within 15 s is dropped, and the empty seven-day key counts as a
                // key. The time is recorded before sending, so a failed send still blocks a retry
                // for 15 s.
                if (key.equals(lastKey) && (now - lastSentAt) < MIN_INTERVAL_MS) {
                    return;
                }
                lastKey = key;
                lastSentAt = now;
            }

            boolean sevenDays = TextUtils.isEmpty(key);
            PrintOrderLogDao dao = PrintOrderLogDao.getInstance(App.getInstance());

            List<PrintLog> logs;
            if (sevenDays) {
                long now = System.currentTimeMillis();
                logs = dao.getBetween(now - WEEK_MILLIS, now);
                // Only the seven-day list is reversed; the per-order list is used in DAO order.
                Collections.reverse(logs); // CŨ -> MỚI
            } else {
                logs = dao.getByTranId(key);
            }

            String header = "🖨 CẢNH BÁO IN ORDER · " + (sevenDays ? "7 ngày gần nhất" : "#" + key);

            if (logs.isEmpty()) {
                String emptyMessage = header + "\n(không có cảnh báo in trong 7 ngày"
                        + (sevenDays ? "" : " cho tran này")
                        + ")";
                TelegramNotifier.sendPrintOrderLogExport(emptyMessage);
                return;
            }

            StringBuilder head = new StringBuilder(header);
            if (!sevenDays) {
                // lấy một nhãn mã đơn để gắn lên header cho dễ đối chiếu
                String anyNo = "";
                for (PrintLog pl : logs) {
                    String no = !TextUtils.isEmpty(pl.getTranNo()) ? pl.getTranNo() : pl.getOrderNo();
                    if (!TextUtils.isEmpty(no)) {
                        anyNo = no;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(anyNo)) {
                    head.append(" · Bill ").append(anyNo);
                }
            }
            head.append("\n").append(logs.size()).append(" cảnh báo (CŨ→MỚI)\n");

            // mỗi cảnh báo một mục; seven-days có thêm mã đơn vào dòng
            List<String> lines = new ArrayList<>();
            for (PrintLog pl : logs) {
                lines.add(formatLine(pl, sevenDays));
            }

            // gộp dòng thành tối đa MAX_PARTS tin, không để dòng bị cắt giữa một cảnh báo
            List<String> parts = new ArrayList<>();
            StringBuilder current = new StringBuilder(head);
            boolean truncated = false;
            for (String line : lines) {
                // The +1 is the newline appended after each line. Example: buffer 3400 plus a
                // 120-char line gives 3521, over 3500, so the buffer is flushed first. A single
                // line longer than 3500 is still sent whole, and if the first line does not fit,
                // the header goes out alone.
                if (current.length() + line.length() + 1 > MAX_MESSAGE_LENGTH) {
                    parts.add(current.toString());
                    current = new StringBuilder();
                    // After the fifth part is flushed, remaining lines are dropped.
                    if (parts.size() >= MAX_PARTS) {
                        truncated = true;
                        break;
                    }
                }
                current.append(line).append("\n");
            }
            // After the break, current is empty, so no sixth part can appear.
            if (current.length() > 0 && parts.size() < MAX_PARTS) {
                parts.add(current.toString());
            }
            // Only an export whose remaining lines were dropped is labelled as cut.

            // gửi lần lượt từng phần, gắn nhãn thứ tự
            for (int i = 0; i < parts.size(); i++) {
                StringBuilder body = new StringBuilder(parts.get(i));
                // The "(i/n)" label is appended after the length check, so a sent part can run
                // slightly past 3500 chars.
                body.append("\n(").append(i + 1).append("/").append(parts.size());
                if (truncated) {
                    body.append(" — cắt bớt");
                }
                body.append(")");
                TelegramNotifier.sendPrintOrderLogExport(body.toString());
            }
        } catch (Exception e) {
        // Bỏ qua lỗi
        }
    }
}
