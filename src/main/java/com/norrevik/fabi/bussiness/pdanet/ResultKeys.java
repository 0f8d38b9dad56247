package com.norrevik.fabi.bussiness.pdanet;

/**
 * Khoá và nhãn dùng khi xử lý kết quả đồng bộ.
 */
public final class ResultKeys {
    private ResultKeys() {
    }

    /** Đếm số lần liên tiếp của cùng một khoá; ngừng tăng ở Integer.MAX_VALUE. */
    public static final class FailureCounter {
        private String lastKey;
        private int count;

        /** Đếm 1 lần cho keyText (khoá mới thì đếm lại từ 0 trước). */
        public int countKey(String keyText) {
            // null and "" count as the same key. A different key resets the count before it is
            // incremented, so the first call for a key returns 1.
            String k = keyText != null ? keyText : "";
            if (!k.equals(lastKey)) {
                lastKey = k;
                count = 0;
            }
            if (count < Integer.MAX_VALUE) {
                count++;
            }
            return count;
        }

        /** Đặt lại bộ đếm. */
        public void reset() {
            this.lastKey = null;
            this.count = 0;
        }
    }

    public static final int MAX_COUNT = 3;

    public static final String REJECT_TEXT = "reject";
    public static final String MERGE_CLOSED_TEXT = "merge_closed";
    public static final String REACK_TEXT = "reack";

    public enum SaleAction {
        PUSH_POS_SALE("push"),
        REMOVE_IN_CLOUD("remove"),
        SKIP_EMPTY_SALE("skip_empty"),
        SKIP_NO_REMOVE("skip_keep"),
        SKIP_NOT_SERVER("skip_not_server"),
        SKIP_NO_TRAN("skip_no_tran"),
        RETRY_READ_ERROR("retry"),
        DROP_READ_ERROR("drop");

        private final String label;

        SaleAction(String label) {
            this.label = label;
        }

        /** Nhãn ngắn của hành động. */
        public String getLabel() {
            return label;
        }
    }

    /** Ghép 3 thành phần, ngăn cách bởi "|". */
    public static String joinKey(String type, String sourceId, String reason) {
        // No null handling is done here: a null part shows up as the text "null" through string
        // concatenation.
        return type + "|" + sourceId + "|" + reason;
    }
}
