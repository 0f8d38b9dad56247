package com.norrevik.fabi.bussiness.printdebug;

import java.util.ArrayList;

/**
 * Quy tắc chẩn đoán print_debug: các mã loại phiếu, mã lỗi cấu hình máy in,
 * kết quả thử cổng, ngưỡng cảnh báo và các dấu hiệu hỏng của KDS.
 */
public final class PrintDebugRules {

    private PrintDebugRules() {
    }

    public static final String TYPE_ORDER = "order";
    public static final String TYPE_BILL = "bill";
    public static final String TYPE_LABEL = "label";
    public static final String TYPE_KDS = "kds";

    public static final String ISSUE_NO_EXTRA = "no_extra";
    public static final String ISSUE_KDS_NO_DEVICE = "kds_no_device";
    public static final String ISSUE_NO_POSITION = "no_position";
    public static final String ISSUE_POSITION_NOT_FOUND = "position_not_found";
    public static final String ISSUE_POSITION_EMPTY = "position_empty";

    public static final String RESULT_OK = "ok";
    public static final String RESULT_FAIL = "fail";
    public static final String RESULT_BUSY = "busy";

    /** ≥ 5 phút chờ = "lệnh quá hạn". */
    public static final long STALE_MS = 300_000L;
    /** ≥ 4 lần in lỗi liên tiếp = cảnh báo. */
    public static final int MAX_FAILURES = 4;
    public static final String ISSUE_NOT_CONNECTED = "not_connected";
    public static final String ISSUE_DUP_CONN = "dup_conn";
    public static final String ISSUE_IP_STALE = "ip_stale";
    public static final String ISSUE_WS_FORCED = "ws_forced";

    /**
     * Các dấu hiệu hỏng của 1 KDS.
     */
    public static ArrayList<String> collectIssues(PrintDebugStatus.KdsStatus k) {
        ArrayList<String> issues = new ArrayList<>();
        // A KDS with no connection gets only not_connected from this branch. dup_conn and ip_stale
        // need at least one connected IP.
        if (k.connectedIps.isEmpty()) {
            issues.add(ISSUE_NOT_CONNECTED);
        } else {
            if (k.connectedIps.size() > 1) issues.add(ISSUE_DUP_CONN);
            // IP trong hàng đợi REST không nằm trong các kết nối hiện tại
            if (k.queuedIp != null && !k.queuedIp.trim().isEmpty() && !k.connectedIps.contains(k.queuedIp)) {
                issues.add(ISSUE_IP_STALE);
            }
        }
        Integer wsMode = k.sendMode;
        // The null check comes first, so unboxing cannot throw. A null sendMode raises nothing.
        if (wsMode != null && wsMode == 0) issues.add(ISSUE_WS_FORCED);
        // Issues come out in this order: not_connected or dup_conn, then ip_stale, then ws_forced.
        // The report prints its explanations in the same order.
        return issues;
    }
}
