/*
 * Turns check results into readable report text for the list and ping commands, and shortens
 * payloads for logs. Both reports start with buildHeader, add one line per result from
 * describeDevice and describeStatus, and end with a count of good results over the total. They
 * count differently: list counts only connected, while ping counts ok or connected.
 */
package com.norrevik.fabi.bussiness.kdscheck;

import java.util.ArrayList;

public final class KdsTextFormatter {

    static final int MAX_LOG_LENGTH = 80;

    private KdsTextFormatter() {
    }

    /**
     * Keeps at most 80 characters and marks a cut with an ellipsis; a 100-character payload
     * becomes its first 80 plus "…".
     */
    public static String truncate(String payload) {
        if (payload == null) {
            return "null";
        }
        if (payload.length() <= MAX_LOG_LENGTH) {
            return payload;
        }
        return payload.substring(0, MAX_LOG_LENGTH) + "…";
    }

    /** Chuỗi mô tả trạng thái đọc được của một kết quả. */
    public static String describeStatus(KdsCheckResult r) {
        // A null status becomes "", and any status without a case, connected included, is returned
        // as its raw code.
        String status = r.status == null ? "" : r.status;
        switch (status) {
            case KdsCheckResult.STATUS_NOT_CONNECTED:
                return "chưa kết nối tới POS chủ";
            case KdsCheckResult.STATUS_NOT_SERVER:
                return "máy này không chạy máy chủ LAN";
            case KdsCheckResult.STATUS_NO_DEVICE:
                return "máy in KDS chưa chọn thiết bị";
            case KdsCheckResult.STATUS_OK:
                return r.serverAddress + " · " + r.mode + " · " + r.latencyMs + "ms";
            case KdsCheckResult.STATUS_UNREACHABLE:
                return r.serverAddress + " · " + r.mode + " · không vào được KDS cổng 8082"
                        + describeErrorDetail(r);
            case KdsCheckResult.STATUS_HTTP_ERROR:
                return r.serverAddress + " · " + r.mode + " · KDS báo HTTP " + r.httpCode;
            case KdsCheckResult.STATUS_NO_REPLY:
                return r.serverAddress + " · " + r.mode + " · không trả lời sau 8s"
                        + describeErrorDetail(r);
            case KdsCheckResult.STATUS_REJECTED:
                return r.serverAddress + " · " + r.mode
                        + " · KDS trả lời nhưng không nhận lệnh (sai mã thiết bị?)";
            case KdsCheckResult.STATUS_SEND_FAIL:
                return r.serverAddress + " · " + r.mode + " · gửi lệnh lỗi" + describeErrorDetail(r);
            default:
                return status;
        }
    }

    /** Chi tiết lỗi trong ngoặc, chuỗi rỗng nếu không có. */
    public static String describeErrorDetail(KdsCheckResult r) {
        if (r.errorDetail == null || r.errorDetail.isEmpty()) {
            return "";
        }
        return " (" + r.errorDetail + ")";
    }

    /** Dòng tiêu đề: lệnh kds_check nhận được kèm POS chủ. */
    public static StringBuilder buildHeader(String marker, String command, String role) {
        // A blank command is shown as "ping", the same reading KdsCommand.parse gives it, and long
        // commands are cut to 80 characters.
        String cmd = command == null || command.trim().isEmpty() ? "ping" : command.trim();
        return new StringBuilder(marker).append(" kds_check ").append(truncate(cmd))
                .append(" · POS chủ ").append(role == null || role.isEmpty() ? "?" : role);
    }

    /** "Tên máy in (mã thiết bị)"; chưa gán máy in thì ghi chú sau mã thiết bị. */
    public static String describeDevice(KdsCheckResult r) {
        // Example: code K1 without a printer gives "K1 (chưa gán máy in KDS)", and with printer
        // Bar gives "Bar (K1)". An empty code is replaced by a placeholder first.
        String code = (r.deviceCode == null || r.deviceCode.isEmpty())
                ? "(chưa chọn thiết bị)" : r.deviceCode;
        if (r.printerName == null) {
            return code + " (chưa gán máy in KDS)";
        }
        return new StringBuilder().append(r.printerName).append(" (").append(code).append(')').toString();
    }

    /** Danh sách máy in KDS cùng trạng thái kết nối của từng máy. */
    public static String describeDeviceList(String role, ArrayList<KdsCheckResult> results) {
        StringBuilder sb = buildHeader("📋", "list", role);
        // results must be non-null; an empty list yields the header and one notice line.
        if (results.isEmpty()) {
            return sb.append("\nKhông có máy in KDS nào và không KDS nào đang kết nối.").toString();
        }
        int ok = 0;
        for (KdsCheckResult r : results) {
            // Only connected counts as up here, so an ok status is shown through describeStatus
            // and is not counted. Example: three results with two connected end with "Đang nối
            // 2/3".
            boolean connected = KdsCheckResult.STATUS_CONNECTED.equals(r.status);
            if (connected) {
                ok++;
            }
            sb.append('\n').append(connected ? "🟢 " : "🔴 ")
                    .append(describeDevice(r)).append(" · ");
            if (connected) {
                sb.append("đang nối · ").append(r.serverAddress).append(" · ").append(r.mode);
            } else {
                sb.append(describeStatus(r));
            }
        }
        return sb.append("\nĐang nối ").append(ok).append('/').append(results.size()).toString();
    }

    /**
     * Kết quả ping: dòng đầu là lệnh kds_check nhận được, sau đó mỗi thiết bị một dòng.
     */
    public static String describeTestResult(String command, String role, ArrayList<KdsCheckResult> results) {
        StringBuilder sb = buildHeader("🔎", command, role);
        if (results.isEmpty()) {
            return sb.append("\nKhông có máy in KDS nào và không KDS nào đang kết nối.").toString();
        }
        int ok = 0;
        for (KdsCheckResult r : results) {
            // isSuccess accepts ok or connected, so the tally counts both; every other status gets
            // a cross.
            if (r.isSuccess()) {
                ok++;
            }
            sb.append('\n').append(r.isSuccess() ? "✅ " : "❌ ")
                    .append(describeDevice(r)).append(" · ").append(describeStatus(r));
        }
        return sb.append("\nThông ").append(ok).append('/').append(results.size()).toString();
    }
}
