package com.norrevik.fabi.bussiness.pdanet;

import com.norrevik.fabi.model.pdanet.PdaSaleData;

/**
 * Nhãn lỗi đồng bộ và ô giữ tạm dữ liệu chờ xử lý.
 */
public final class FailureReasons {
    public static final long TIMEOUT_MS = 45_000L;

    public static final String TIMEOUT_TEXT = "timeout";
    public static final String STALE_TEXT = "stale";
    public static final String COPY_ERROR_TEXT = "copy_error";
    public static final String UPDATE_CRASH_TEXT = "update_crash";

    public static final String GONE_TEXT = "gone";

    /** Nhãn thay thế khi không có nguyên nhân. */
    private static final String NONE_TEXT = "none";

    /**
     * Nguyên nhân lỗi và nhãn ngắn tương ứng.
     */
    public enum FailureCause {
        NO_ORDER("no_order"),
        EMPTY_CODE("empty_code"),
        ALREADY_APPLIED("applied");

        private final String text;

        FailureCause(String text) {
            this.text = text;
        }

        /** Nhãn ngắn của nguyên nhân. */
        public String getText() {
            return text;
        }
    }

    private FailureReasons() {
    }

    /** Dựng chuỗi nguyên nhân: "none" nếu cause null; thêm ":chi tiết" nếu có
     * chi tiết.
     */
    public static String describe(FailureCause cause, String detail) {
        // Example: describe(NO_ORDER, "x") gives "no_order:x", and describe(null, "") gives
        // "none".
        String reason = cause != null ? cause.getText() : NONE_TEXT;
        if (detail == null || detail.isEmpty()) {
            return reason;
        }
        return reason + ":" + detail;
    }

    /**
     * Ô giữ dữ liệu mới nhất kèm số thứ tự; dữ liệu chỉ lấy lại được khi ô
     * còn hiệu lực.
     */
    public static final class PendingSlot {
        /**
         * Số thứ tự tăng mỗi lần store().
         */
        private long seq;
        /**
         * Số thứ tự đang hiệu lực, 0 khi ô trống.
         */
        private long activeSeq;
        private Object payload;

        public PendingSlot() {
        }

        /** Lưu payload vào ô, trả về số thứ tự mới. */
        public long store(PdaSaleData payload) {
            // The counter wraps from Long.MAX_VALUE to 1 and never to 0, so 0 always means an
            // empty slot.
            this.seq = seq == Long.MAX_VALUE ? 1L : seq + 1L;
            this.activeSeq = seq;
            this.payload = payload;
            return activeSeq;
        }

        /** Ô có dữ liệu hay không. */
        public boolean isSet() {
            return activeSeq != 0L;
        }

        /**
         * Nếu token khác 0 và khớp số thứ tự đang hiệu lực thì xoá ô và trả về
         * true.
         */
        public boolean matches(long token) {
            // A successful match empties the slot, so only the first caller holding the current
            // token gets true. A token from an earlier store() no longer matches once a newer
            // payload has been stored.
            if (token == 0L || token != activeSeq) {
                return false;
            }
            clear();
            return true;
        }

        /** Xoá dữ liệu trong ô. */
        public void clear() {
            activeSeq = 0L;
            payload = null;
        }

        /** Lấy dữ liệu rồi xoá ô; null nếu ô trống. */
        public Object take() {
            // take() hands out the payload once and empties the slot, so a second call returns
            // null until the next store().
            if (activeSeq == 0L) {
                return null;
            }
            Object out = payload;
            clear();
            return out;
        }
    }
}
