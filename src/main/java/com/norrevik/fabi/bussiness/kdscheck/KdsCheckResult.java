package com.norrevik.fabi.bussiness.kdscheck;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of checking one KDS device. status holds a STATUS_ constant. mode holds a MODE_
 * constant, or null when no server was picked.
 */
public final class KdsCheckResult {

    public static final String STATUS_OK = "ok";
    public static final String STATUS_CONNECTED = "connected";
    public static final String STATUS_NOT_SERVER = "not_server";
    public static final String STATUS_NO_DEVICE = "no_device";
    public static final String STATUS_NOT_CONNECTED = "not_connected";
    public static final String STATUS_NO_REPLY = "no_reply";
    public static final String STATUS_UNREACHABLE = "unreachable";
    public static final String STATUS_HTTP_ERROR = "http_error";
    public static final String STATUS_REJECTED = "rejected";
    public static final String STATUS_SEND_FAIL = "send_fail";

    /** Chế độ gửi lệnh tới KDS. */
    public static final String MODE_WS = "WS";
    public static final String MODE_REST = "REST";

    public String deviceCode;
    /** Tên máy in KDS tương ứng (có thể null nếu chưa gán). */
    public String printerName;
    public String status;
    public String mode;
    public String serverAddress;
    /**
     * -1 means no timing was taken, because the check stopped before dispatch.
     */
    public long latencyMs = -1;
    /**
     * Set only with STATUS_HTTP_ERROR; otherwise it stays 0.
     */
    public int httpCode;
    public String errorDetail;
    public String printerAction;
    /**
     * Id and address of every other KDS client seen while picking the server.
     */
    public final List<String> otherServers = new ArrayList<>();

    /** Gửi được lệnh xuống máy KDS (nối websocket hoặc REST nhận lệnh ok). */
    public boolean isSuccess() {
        return STATUS_OK.equals(status) || STATUS_CONNECTED.equals(status);
    }
}
