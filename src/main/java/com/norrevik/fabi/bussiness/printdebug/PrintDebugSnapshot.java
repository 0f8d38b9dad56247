package com.norrevik.fabi.bussiness.printdebug;

import java.util.ArrayList;
import java.util.List;

/**
 * Kết quả soát print_debug cho các đơn đang mở khớp: máy in, KDS máy in và
 * nhật ký món không ra máy in.
 */
public final class PrintDebugSnapshot {

    /** Mã lỗi khi hỏi KDS. */
    public static final String REASON_NO_DEVICE = "no_device";
    /**
     * These codes are matched in PrintDebugTrace.kdsErrorLabel. Any other code is printed raw.
     */
    public static final String REASON_NOT_SERVER = "not_server";
    public static final String REASON_NOT_CONNECTED = "not_connected";
    public static final String REASON_HTTP = "http";
    public static final String REASON_OLD_KDS = "old_kds";
    public static final String REASON_EMPTY = "empty";
    public static final String REASON_NO_REPLY = "no_reply";
    public static final String REASON_UNREACHABLE = "unreachable";

    public String source;
    /** Tổng đơn khớp (có thể > orders.size()). */
    public int totalOpenOrders;
    /**
     * -1 means the open-order count is unknown. The trace shows the count only when it is 0 or
     * more.
     */
    public int openCount = -1;
    public final List<OrderDebug> orders = new ArrayList<OrderDebug>();
    public final List<String> readErrors = new ArrayList<String>();

    public static final class OrderDebug {
        public String orderNo;
        public String tableNo;
        public boolean paid;
        public int itemCount;
        public final List<PrinterCheck> printers = new ArrayList<PrinterCheck>();
        public final List<KdsCheck> kdsChecks = new ArrayList<KdsCheck>();
        /** Món không ra máy in nào. */
        public final List<String> missingPrinterItems = new ArrayList<String>();
        /** Lệnh in của đơn còn chờ. */
        public final List<String> pendingCommands = new ArrayList<String>();
        /** Số lần nhật ký ghi món không ra máy in; -1 = không đọc được. */
        public int logCount = -1;
        /**
         * Epoch milliseconds. Read only when logCount is positive.
         */
        public long lastLogTime;
        /**
         * Non-null makes the trace show only the header and this message for the order.
         */
        public String error;
    }

    public static final class PrinterCheck {
        public String name;
        /** ok / no_item / no_position / position_not_found / position_empty /
         *  area / source / order_source / order_when_paid / label_payment /
         *  label_source / no_extra. */
        public String status;
        public String positionName;
        public String position;
        public final List<String> errors = new ArrayList<String>();
    }

    public static final class KdsCheck {
        public String name;
        public final List<String> warnings = new ArrayList<String>();
        /** Mã lỗi hỏi KDS (REASON_*), null = hỏi được. */
        public String errorCode;
        /** Dữ liệu kèm mã lỗi (vd. mã HTTP). */
        public String errorDetail;
        /**
         * Shown in parentheses only for REASON_UNREACHABLE.
         */
        public String errorExtra;
        /**
         * Read only when errorCode is null. If both are null, this KDS prints nothing.
         */
        public PrintStatusParser.PrintGroup kdsSummary;
    }
}
