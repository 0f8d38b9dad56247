/*
 * Turns a PrintDebugSnapshot into readable trace lines, one block per checked order, then passes
 * the whole list to PrintDebugReport.splitMessages and returns its result. buildTrace is the only
 * entry point. reasonLabel and kdsErrorLabel map the printer status strings and REASON_* codes
 * stored in the snapshot to display text, while isBlank, joinList and formatNumber are shared
 * formatting helpers. Each order block lists its header, printer results, per-KDS results, missing
 * items, pending commands and log count, in that order. Snapshot-wide read errors are appended
 * after all order blocks.
 */
package com.norrevik.fabi.bussiness.printdebug;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dựng các dòng báo cáo "print_debug trace" cho từng đơn đang mở khớp: kết quả
 * từng máy in, từng KDS máy in, món không ra máy in nào, lệnh còn chờ và nhật ký.
 */
public final class PrintDebugTrace {

    /**
     * Holds static helpers only, so no instances are created.
     */
    private PrintDebugTrace() {
    }

    /**
     * Expects a non-null snapshot whose lists are non-null, and passes source through truncate for
     * the header. With no orders the output is two lines plus any read errors. Otherwise it is a
     * header, a note line, and for each order a blank separator line followed by that order's
     * block.
     */
    public static ArrayList<String> buildTrace(PrintDebugSnapshot snap) {
        ArrayList<String> lines = new ArrayList<String>();
        String header = "🔎 print_debug trace \"" + PrintDebugReport.truncate(snap.source) + "\"";

        if (snap.orders.isEmpty()) {
            StringBuilder head = new StringBuilder(header).append(": không có đơn đang mở khớp");
            // openCount defaults to -1, so the open-order count appears only once a caller has set
            // it to zero or more.
            if (snap.openCount >= 0) {
                head.append(" (máy đang mở ").append(snap.openCount).append(" đơn)");
            }
            lines.add(head.toString());
            lines.add("Thử: mã đơn đủ / ≥ 4 ký tự cuối mã đơn / đúng tên bàn.");
        } else {
            StringBuilder hdr = new StringBuilder(header).append(" · ").append(snap.totalOpenOrders).append(" đơn khớp");
            // totalOpenOrders can exceed orders.size(). For example, 12 matches with 5 orders
            // checked adds a note that only the first 5 were checked.
            if (snap.totalOpenOrders > snap.orders.size()) {
                hdr.append(" (soát ").append(snap.orders.size()).append(" đơn đầu)");
            }
            lines.add(hdr.toString());
            lines.add("ℹ️ Theo cấu hình máy in HIỆN TẠI · KDS chỉ trả món đang nấu (món đã bấm xong = không thấy)");

            // One formatter is reused for the KDS receive times and the last log time.
            // SimpleDateFormat is not thread-safe, so it stays local to this call.
            DateFormat hhmm = new SimpleDateFormat("HH:mm", Locale.US);
            for (PrintDebugSnapshot.OrderDebug o : snap.orders) {
                lines.add("");
                // Each order's lines are collected in block and added to lines at the end, or
                // early when the order carries an error.
                ArrayList<String> block = new ArrayList<String>();
                // A blank table number uses the takeaway label, and a blank order number prints as
                // ?. Item count and paid state are appended only when error is null.
                block.add("━ " + (isBlank(o.tableNo) ? "Mang về" : "Bàn " + o.tableNo)
                        + " · đơn " + (isBlank(o.orderNo) ? "?" : o.orderNo)
                        + (o.error != null ? "" : " · " + o.itemCount + " món · "
                                + (o.paid ? "đã thanh toán" : "chưa thanh toán")));
                // An order error ends its block right after the header, so its printers, KDS
                // checks, missing items, pending commands and log are not shown.
                if (o.error != null) {
                    block.add("❌ " + o.error);
                    lines.addAll(block);
                    continue;
                }

                if (!o.printers.isEmpty()) {
                    block.add("🖨 Máy in:");
                    for (PrintDebugSnapshot.PrinterCheck p : o.printers) {
                        String name = isBlank(p.name) ? "(không tên)" : p.name;
                        String pos = isBlank(p.positionName) ? "" : " (vị trí \"" + p.positionName + "\")";
                        // Status ok prints the printer's errors list after the colon, and no_item
                        // prints a neutral line. Any other status is shown as a refusal whose
                        // reason comes from reasonLabel, with the joined errors placed before it
                        // when there are any.
                        if ("ok".equals(p.status)) {
                            block.add("✅ " + name + pos + ": " + joinList(p.errors));
                        } else if ("no_item".equals(p.status)) {
                            block.add("· " + name + pos + ": không có món của đơn");
                        } else {
                            block.add("❌ " + name + pos + ": "
                                    + (p.errors.isEmpty() ? "" : joinList(p.errors) + " — ")
                                    + "KHÔNG nhận — " + reasonLabel(p.status));
                        }
                    }
                }

                for (PrintDebugSnapshot.KdsCheck k : o.kdsChecks) {
                    // kblock buffers one KDS check. A check with neither errorCode nor kdsSummary
                    // adds no line at all.
                    ArrayList<String> kblock = new ArrayList<String>();
                    String head = "📺 " + (isBlank(k.name) ? "?" : k.name)
                            + " (" + joinList(k.warnings) + ")";
                    if (k.errorCode != null) {
                        kblock.add(head + ": ❌ không hỏi được KDS — " + kdsErrorLabel(k.errorCode, k));
                    } else if (k.kdsSummary != null) {
                        // The ratio is full-status items over all matched items. For example, 3
                        // full out of 5 matched reads 3/5.
                        kblock.add(head + ": KDS đang có "
                                + k.kdsSummary.countStatus("full")
                                + "/" + k.kdsSummary.matched.size() + " món đủ SL");
                        for (PrintStatusParser.PrintItemStatus t : k.kdsSummary.matched) {
                            String tname = isBlank(t.name) ? "?" : t.name;
                            // Full items show the required quantity and, when createdAt is
                            // positive, the KDS receive time as HH:mm. Partial items show printed
                            // over required quantity. Any other status is reported as absent from
                            // the KDS.
                            if ("full".equals(t.status)) {
                                kblock.add("✅ " + tname + " x" + formatNumber(t.requiredQty)
                                        + (t.createdAt > 0 ? " · KDS nhận " + hhmm.format(new Date(t.createdAt)) : ""));
                            } else if ("partial".equals(t.status)) {
                                kblock.add("⚠️ " + tname + ": KDS có " + formatNumber(t.printedQty)
                                        + "/" + formatNumber(t.requiredQty)
                                        + " (thiếu hoặc đã bấm xong một phần)");
                            } else {
                                kblock.add("❌ " + tname + " x" + formatNumber(t.requiredQty)
                                        + ": KDS không có (thiếu hoặc đã bấm xong)");
                            }
                        }
                        // Extra items are on the KDS but not among this order's matched items.
                        // They are listed with their printedQty.
                        if (!k.kdsSummary.extra.isEmpty()) {
                            ArrayList<String> eitems = new ArrayList<String>();
                            for (PrintStatusParser.PrintItemStatus t : k.kdsSummary.extra) {
                                eitems.add((isBlank(t.name) ? "?" : t.name)
                                        + " x" + formatNumber(t.printedQty));
                            }
                            kblock.add("ℹ️ KDS có thêm (cấu hình hiện tại không gửi tới KDS này): "
                                    + joinList(eitems));
                        }
                    }
                    block.addAll(kblock);
                }

                if (!o.missingPrinterItems.isEmpty()) {
                    block.add("❌ Món không ra máy in nào: " + joinList(o.missingPrinterItems));
                }
                if (!o.pendingCommands.isEmpty()) {
                    block.add("⏳ Lệnh của đơn còn chờ: " + joinList(o.pendingCommands));
                }
                // Nhật ký món không ra máy in của đơn; số âm = không đọc được.
                if (o.logCount > 0) {
                    // A count of exactly zero matches neither branch, so no log line appears.
                    // lastLogTime is formatted only when the count is positive.
                    block.add("📋 Nhật ký món không ra máy in của đơn: " + o.logCount
                            + " lần, gần nhất " + hhmm.format(new Date(o.lastLogTime)));
                } else if (o.logCount < 0) {
                    block.add("📋 Nhật ký món không ra máy in: không đọc được");
                }
                lines.addAll(block);
            }
        }
        // Read errors follow every order block, and they also appear in the no-match case.
        for (String err : snap.readErrors) {
            lines.add("⚠️ không đọc được: " + err);
        }

        // The assembled lines are handed over in one piece, and the caller receives whatever
        // splitMessages returns.
        return PrintDebugReport.splitMessages(lines);
    }

    /**
     * Maps a PrinterCheck status other than ok and no_item to a refusal reason. An unknown status
     * is returned as is, and null becomes ?.
     */
    private static String reasonLabel(String status) {
        if ("no_position".equals(status)) {
            return "chưa gán vị trí in";
        }
        if ("position_not_found".equals(status)) {
            return "vị trí in đã bị xoá";
        }
        if ("position_empty".equals(status)) {
            return "vị trí chưa chọn nhóm món / món";
        }
        if ("area".equals(status)) {
            return "khu vực của bàn không thuộc vị trí";
        }
        if ("source".equals(status)) {
            return "nguồn đơn không thuộc vị trí";
        }
        if ("order_source".equals(status)) {
            return "nguồn đơn không bật in order";
        }
        if ("order_when_paid".equals(status)) {
            return "quán bật \"chỉ in order khi thanh toán\"";
        }
        if ("label_payment".equals(status)) {
            return "cấu hình in tem theo thanh toán chặn";
        }
        if ("label_source".equals(status)) {
            return "nguồn đơn không bật in tem";
        }
        if ("no_extra".equals(status)) {
            return "thiếu cấu hình máy in";
        }
        return status == null ? "?" : status;
    }

    /**
     * Maps a REASON_* code to text. errorDetail, treated as empty when null, serves as the HTTP
     * code or as the prefix for no_reply and unreachable. errorExtra is added in parentheses only
     * for unreachable, and an unknown code is returned unchanged.
     */
    private static String kdsErrorLabel(String code, PrintDebugSnapshot.KdsCheck k) {
        String d = k.errorDetail == null ? "" : k.errorDetail;
        if (PrintDebugSnapshot.REASON_NO_DEVICE.equals(code)) {
            return "máy in KDS chưa chọn thiết bị";
        }
        if (PrintDebugSnapshot.REASON_NOT_SERVER.equals(code)) {
            return "máy này không chạy máy chủ LAN";
        }
        if (PrintDebugSnapshot.REASON_NOT_CONNECTED.equals(code)) {
            return "chưa kết nối tới POS chủ";
        }
        if (PrintDebugSnapshot.REASON_HTTP.equals(code)) {
            // A detail of 401 gets its own authentication message. Any other detail, for example
            // 500, is shown as the raw HTTP code.
            return "401".equals(d)
                    ? "KDS từ chối xác thực (HTTP 401 — sai store / mã máy)"
                    : "KDS báo HTTP " + d;
        }
        if (PrintDebugSnapshot.REASON_OLD_KDS.equals(code)) {
            return "KDS bản cũ (không có REST)";
        }
        if (PrintDebugSnapshot.REASON_EMPTY.equals(code)) {
            return "KDS trả lời rỗng";
        }
        if (PrintDebugSnapshot.REASON_NO_REPLY.equals(code)) {
            return d + " · không trả lời sau 8s";
        }
        if (PrintDebugSnapshot.REASON_UNREACHABLE.equals(code)) {
            return d + " · không vào được KDS cổng 8082"
                    + (k.errorExtra == null ? "" : " (" + k.errorExtra + ")");
        }
        return code;
    }

    /**
     * Whitespace-only strings count as blank, so " " yields true.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /**
     * Joins with a comma and a space and adds no brackets. An empty list gives an empty string,
     * and a null element is appended as the text null.
     */
    public static String joinList(List<String> values) {
        StringBuilder out = new StringBuilder();
        for (String v : values) {
            if (out.length() > 0) {
                out.append(", ");
            }
            out.append(v);
        }
        return out.toString();
    }

    /**
     * Values within 0.0001 of a whole number print with no decimals, so 2.00001 gives 2. Others
     * round to two places, so 1.256 gives 1.26 and 0.5 gives 0.5.
     */
    public static String formatNumber(double value) {
        long rounded = Math.round(value);
        if (Math.abs(value - rounded) < 0.0001) {
            return String.valueOf(rounded);
        }
        return String.valueOf(Math.round(value * 100.0) / 100.0);
    }
}
