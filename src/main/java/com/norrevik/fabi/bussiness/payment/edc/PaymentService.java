package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.bussiness.pdanet.ResultKeys;

/**
 * Hồi đáp PDA xin đẩy bill lên POS (và xin huỷ bill).
 *
 * <p>Trả {@link Decision} — <b>một giá trị bất biến</b> — để phía gọi
 * chỉ việc thực thi phân nhánh, không tự diễn giải.
 */
public final class PaymentService {
    /**
     * Holds only static members; no instances are made.
     */
    private PaymentService() {
    }

    /** Kết quả hồi đáp cho PDA. */
    public enum Outcome {
        /** Tiếp tục chạy quy tắc chấp nhận. */
        RUN_ACCEPT_RULE,
        /** Bill đã có -> coi như thành công. */
        REPLAY_SUCCESS,
        /** Từ chối, kèm lý do. */
        REJECT,
        /** Không kết luận, không trả lời ở đây. */
        NO_CONCLUSION
    }

    /** Quyết định trả cho PDA — {@code outcome} + {@code reason} (chỉ có ý nghĩa khi REJECT). */
    public static final class Decision {
        /**
         * Outcomes without a reason share one instance each. Only reject() builds a new Decision
         * per call.
         */
        private static final Decision ACCEPT_RULE = new Decision(Outcome.RUN_ACCEPT_RULE, "");
        private static final Decision REPLAY_SUCCESS = new Decision(Outcome.REPLAY_SUCCESS, "");
        private static final Decision NO_CONCLUSION = new Decision(Outcome.NO_CONCLUSION, "");

        public final Outcome outcome;
        public final String reason;

        private Decision(Outcome outcome, String reason) {
            this.outcome = outcome;
            this.reason = reason;
        }

        public static Decision acceptRule() {
            return ACCEPT_RULE;
        }

        public static Decision replaySuccess() {
            return REPLAY_SUCCESS;
        }

        /** Từ chối, kèm lý do. */
        public static Decision reject(String reason) {
            return new Decision(Outcome.REJECT, reason);
        }

        /** Bỏ qua: không trả lời ở đây. */
        public static Decision noConclusion() {
            return NO_CONCLUSION;
        }

        @Override
        public String toString() {
            return outcome + (reason.isEmpty() ? "" : "(" + reason + ")");
        }
    }

    /**
     * Diễn giải nhãn action thành {@link Decision}:
     * <ul>
     *   <li>PUSH_POS_SALE -> RUN_ACCEPT_RULE</li>
     *   <li>REMOVE_IN_CLOUD: đã có -> REPLAY_SUCCESS; không thì REJECT(SALE_CLOSED) hoặc REJECT(SALE_NOT_FOUND)</li>
     *   <li>SKIP_EMPTY_SALE -> REJECT(NOTHING_TO_PAY)</li>
     *   <li>SKIP_NO_TRAN -> REJECT(BAD_REQUEST)</li>
     *   <li>SKIP_NOT_SERVER -> NO_CONCLUSION</li>
     *   <li>nhãn null, lạ hoặc action khác -> REJECT(POS_ERROR)</li>
     * </ul>
     */
    public static Decision decide(boolean online56Present, boolean isClosed5003,
                           String errorCodeName) {
        // tìm action theo nhãn; null hoặc không khớp -> POS_ERROR
        ResultKeys.SaleAction action = null;
        // Labels must match exactly, case included, and the first matching constant wins. A null
        // label skips the search.
        if (errorCodeName != null) {
            for (ResultKeys.SaleAction a : ResultKeys.SaleAction.values()) {
                if (a.getLabel().equals(errorCodeName)) {
                    action = a;
                    break;
                }
            }
        }
        // A null label, or one no SaleAction carries, is rejected as POS_ERROR.
        if (action == null) return Decision.reject("POS_ERROR");

        switch (action) {
            case PUSH_POS_SALE:
                return Decision.acceptRule();                              // sale mới -> quy tắc chấp nhận
            case SKIP_EMPTY_SALE:
                return Decision.reject("NOTHING_TO_PAY");    // sale rỗng
            case REMOVE_IN_CLOUD:
                // When the bill already exists, a repeated request gets the same success.
                // isClosed5003 is read only when it does not exist.
                if (online56Present) return Decision.replaySuccess();                  // idempotency
                // sale đã đóng hoặc không tìm thấy
                return Decision.reject(isClosed5003
                        ? "SALE_CLOSED"
                        : "SALE_NOT_FOUND");
            case SKIP_NOT_SERVER:
                return Decision.noConclusion();                            // im lặng cố ý
            case SKIP_NO_TRAN:
                return Decision.reject("BAD_REQUEST");       // không có tranNo
            // Any SaleAction constant without its own case is rejected as POS_ERROR.
            default:
                return Decision.reject("POS_ERROR");
        }
    }
}
