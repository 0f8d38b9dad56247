package com.norrevik.fabi.bussiness.printdebug;

import com.norrevik.fabi.bussiness.kdscheck.KdsCheckResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Dữ liệu chẩn đoán máy in + KDS để lắp báo cáo print_debug.
 */
public final class PrintDebugStatus {
    /** true = máy chủ LAN. */
    public boolean lanServer;
    /**
     * A blank value is shown as "?".
     */
    public String serverIp;
    /**
     * The lists are final and start empty, so the report never meets null collections.
     */
    public final List<PrinterStatus> printers = new ArrayList<>();
    public final List<KdsStatus> kdsDevices = new ArrayList<>();
    /** Số lần món không ra máy in trong 24h; -1 = không đọc được. */
    public int unprintedCount = -1;
    /**
     * Only the first MAX_UNPRINTED_SAMPLES entries are printed.
     */
    public final List<UnprintedItem> unprintedSamples = new ArrayList<>();
    public final List<String> readErrors = new ArrayList<>();

    public PrintDebugStatus() {
    }

    public static final class UnprintedItem {
        /**
         * Epoch milliseconds, formatted in the default time zone.
         */
        public long time;
        public String orderCode;
        public int itemCount;
        public String reason;
    }

    public static final class PrinterStatus {
        public String name;
        /** "KDS"/"Usb"/"Wifi"/"Sunmi"/"New_Sunmi". */
        public String connectionType;
        public String address;
        /** "label"/"bill"/"kds"/"order". */
        public String printType;
        /** tên vị trí in (có thể rỗng). */
        public String position;
        /** mã lỗi cấu hình; null = không lỗi. */
        public String issue;
        public int queueSize;
        /**
         * -1 means unknown. It stays below STALE_MS so it never warns, and formatQueue then omits
         * the wait.
         */
        public long oldestWaitMs = -1;
        /** số lần in lỗi liên tiếp. */
        public int failCount;
        /** kết quả thử cổng: "ok"/"busy"/"fail". */
        public String portTestResult;
        /** thời gian mở cổng (ms) khi "ok". */
        public long portTestMs = -1;
        /** lý do thử cổng lỗi. */
        public String portTestError;
    }

    public static final class KdsStatus {
        public String name;
        /**
         * Empty means no KDS printer is assigned. More than one entry adds an info line.
         */
        public final List<String> positions = new ArrayList<>();
        /** IP đang kết nối; rỗng = chưa kết nối. */
        public final List<String> connectedIps = new ArrayList<>();
        /**
         * A value of 0 is left out of the report.
         */
        public int version;
        /** 0 = đã chuyển hẳn sang kênh WS. */
        public Integer sendMode;
        /** IP hàng đợi gửi REST đang giữ. */
        public String queuedIp;
        public int queueSize;
        /**
         * Uses the same -1 convention as PrinterStatus.oldestWaitMs.
         */
        public long oldestWaitMs = -1;
        /** kết quả kiểm tra KDS; null thì báo theo trạng thái kết nối. */
        public KdsCheckResult checkResult;
    }
}
