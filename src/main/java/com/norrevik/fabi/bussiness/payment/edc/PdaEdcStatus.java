package com.norrevik.fabi.bussiness.payment.edc;

import com.norrevik.fabi.bussiness.payment.AmountChecker;

/**
 * Đánh giá trạng thái thanh toán từ dữ liệu session local + bill web.
 *
 * <p>Pure: đọc toàn bộ dữ liệu qua tham số.
 */
public final class PdaEdcStatus {

    /**
     * Holds only static members; no instances are made.
     */
    private PdaEdcStatus() {
    }

    /** Mã trạng thái xử lý. */
    public enum PdaEdcStatusCode {
        /** đủ điều kiện -> đóng bill ngay. */
        CLOSE,
        /** chưa có đủ thông tin thẻ, còn lượt chờ. */
        WAIT_CARD_INFO,
        /** đã thanh toán nhưng đọc bill web lỗi -> đọc lại. */
        RETRY_READ,
        /** dừng chờ, không đóng. */
        HOLD,
        /** bill web đã được tính và trùng hóa đơn này -> không đụng. */
        ALREADY_BILLED,
        /** bill đã được đóng hoặc xoá ở nơi khác -> không đụng. */
        CLOSED_BY_OTHER,
        /** chưa thanh toán. */
        NOT_PAID,
    }

    /** Mã trạng thái + lý do. Field final, không getter/setter. */
    public static final class Result {
        public final PdaEdcStatusCode code;
        public final String detail;

        private Result(PdaEdcStatusCode code, String detail) {
            this.code = code;
            this.detail = detail;
        }

        public static Result of(PdaEdcStatusCode code) {
            return new Result(code, "");
        }

        public static Result hold(String detail) {
            return new Result(PdaEdcStatusCode.HOLD, detail);
        }

        public static Result closedByOther(String detail) {
            return new Result(PdaEdcStatusCode.CLOSED_BY_OTHER, detail);
        }

        @Override
        public String toString() {
            // Outcomes built with of() have an empty detail and print as the bare code, e.g.
            // "CLOSE". Holds print with their detail, e.g. "HOLD(NO_SHIFT)".
            return code + (detail.isEmpty() ? "" : "(" + detail + ")");
        }
    }

    /** Dữ liệu đầu vào để đánh giá trạng thái thanh toán. Field mutable. */
    public static final class Input {
        // --- thanh toán ---
        public String paidTraceId;
        public String checkStatus;
        public String checkTraceId;
        public double paidAmount;
        public boolean hasCardInfo;
        /**
         * statusOf compares this with 3. Waits 0, 1 and 2 keep waiting for card info; from 3 on,
         * evaluation goes ahead without it.
         */
        public int cardInfoWaits;
        // --- từ web ---
        public boolean webBillOpen;
        public boolean webReadOk;
        public boolean webBillBilled;
        public boolean billedMatches;
        public boolean lockedOnWeb;
        public String lockHolder;
        // --- máy này ---
        public String deviceCode;
        // --- từ web ---
        public boolean openOnPos;
        public boolean shiftOpen;
        public boolean methodActive;
        // --- số tiền ---
        public double amount;
        /**
         * webAmount and amount count as equal when they differ by less than 1.
         */
        public double webAmount;
        public double verifiedAmount;

        /**
         * Đổ dữ liệu local từ session vào input. session null thì bỏ qua.
         */
        public void fillFrom(PdaEdcSession session) {
            // A null session leaves every field as it was.
            if (session == null) return;
            this.paidTraceId = session.getPaidTraceId();
            this.paidAmount = session.getPaidAmount();
            this.cardInfoWaits = session.getCardInfoWaits();
            this.amount = session.getAmount();
            this.deviceCode = session.getDeviceCode();
            // With a local paid trace, the check fields are set to a SUCCESS result for that same
            // trace, so step 1 can pass on session data alone. Without one, earlier checkStatus
            // and checkTraceId values stay.
            if (session.hasPaidTrace()) {
                this.checkStatus = "SUCCESS";
                this.checkTraceId = session.getPaidTraceId();
            }
        }
    }

    /**
     * Đánh giá status theo thứ tự các bước bên dưới.
     */
    public static Result statusOf(Input in) {
        // 1. chưa có thanh toán thành công.
        if (!PdaEdcConstants.isSettledPayment(in.paidAmount, in.paidTraceId, in.checkStatus, in.checkTraceId)) {
            // Steps run in order and the first match wins, so an unpaid session never reaches the
            // card, web or amount checks.
            return Result.of(PdaEdcStatusCode.NOT_PAID);
        }

        // 2. chưa có thông tin thẻ và còn lượt chờ.
        if (!in.hasCardInfo && in.cardInfoWaits < 3) {
            return Result.of(PdaEdcStatusCode.WAIT_CARD_INFO);
        }

        // 3. bill bên web không còn mở.
        if (!in.webBillOpen) {
            // 3a. đọc bill web lỗi -> đọc lại
            if (!in.webReadOk) return Result.of(PdaEdcStatusCode.RETRY_READ);
            // 3b. bill đã được tính và trùng hóa đơn này.
            if (in.webBillBilled && in.billedMatches) return Result.of(PdaEdcStatusCode.ALREADY_BILLED);
            // 3c. bill đã được tính hoặc xoá ở nơi khác.
            return Result.closedByOther(in.webBillBilled ? "BILLED" : "REMOVED");
        }

        // 4. bill đang mở trên POS -> giữ
        if (in.openOnPos) {
            // This runs before the lock check, so a bill open on POS reports OPEN_ON_POS even when
            // another machine holds the lock.
            return Result.hold("OPEN_ON_POS");
        }
        // A null or empty lockHolder never counts as this machine, so a web lock with no named
        // holder still holds as LOCKED_BY_OTHER.
        boolean heldByThisMachine = in.lockHolder != null
                && !in.lockHolder.isEmpty()
                && in.lockHolder.equals(in.deviceCode);

        // 5. bill đang bị giữ bởi máy khác -> skip.
        if (in.lockedOnWeb && !heldByThisMachine) return Result.hold("LOCKED_BY_OTHER");
        // 6. chưa mở ca.
        if (!in.shiftOpen) return Result.hold("NO_SHIFT");
        // 7. phương thức thanh toán bị tắt.
        if (!in.methodActive) return Result.hold("METHOD_INACTIVE");
        // 8. tổng tiền trong bill web khác số tiền của session.
        if (!(Math.abs(in.webAmount - in.amount) < 1)) return Result.hold("AMOUNT_MISMATCH");
        // 9. close khi số tiền đã xác nhận đủ để đóng.
        double verifiedAmount = in.verifiedAmount;
        // Reached only when webAmount is within 1 of amount; a NaN difference fails that check and
        // holds. A verifiedAmount of 0 or less never closes.
        if (verifiedAmount > 0
                && AmountChecker.compare(in.paidAmount, verifiedAmount)
                == AmountChecker.AmountVerdict.CLOSE) {
            // This is the only path that returns CLOSE.
            return Result.of(PdaEdcStatusCode.CLOSE);
        }
        // số tiền không đủ điều kiện đóng.
        return Result.hold("AMOUNT_MISMATCH");
    }

}
