package com.norrevik.fabi.bussiness.payment.job;

/**
 * Quyết định pure khi user bấm Add: có thêm vào hàng hay không. Đọc lỗi (state null / READ_ERROR) =
 * KHÔNG đoán phase, từ chối, KHÔNG phải not-found.
 * <p>
 * Luật phase: bill OPEN → thêm TRƯỚC bill; BILLED → thêm SAU bill; BILLED_VOID → từ chối;
 * NOT_FOUND → từ chối.
 */
public final class QueueDecision {

    public enum BillState {OPEN, BILLED, BILLED_VOID, NOT_FOUND, READ_ERROR}

    public enum Decision {
        ADD_BEFORE_BILL, ADD_AFTER_BILL,
        REJECT_NOT_QUEUE_HOLDER, REJECT_PAYMENT, REJECT_AUTOCHECK_OFF,
        REJECT_ALREADY_QUEUED, REJECT_NOT_FOUND, REJECT_BILL_VOID, REJECT_READ_ERROR
    }

    private QueueDecision() {
    }

    /**
     * Checks run in a fixed order and the first failing one wins. For example, a non-holder gets
     * REJECT_NOT_QUEUE_HOLDER even when the bill is void or unreadable.
     */
    public static Decision decide(boolean isQueueHolder, String paymentMethod, boolean autoCheckOn,
                                  boolean alreadyQueued, BillState state) {
        if (!isQueueHolder) return Decision.REJECT_NOT_QUEUE_HOLDER;
        // The match is exact and case-sensitive. A null or any other method is rejected.
        if (!"MOMO_QR_AIO".equals(paymentMethod) && !"MOMO_EDC".equals(paymentMethod)) return Decision.REJECT_PAYMENT;
        if (!autoCheckOn) return Decision.REJECT_AUTOCHECK_OFF;
        if (alreadyQueued) return Decision.REJECT_ALREADY_QUEUED;
        // A null state means the read failed. It is handled before the switch because switching on
        // a null enum throws NullPointerException.
        if (state == null) return Decision.REJECT_READ_ERROR;
        switch (state) {
            case OPEN:
                return Decision.ADD_BEFORE_BILL;
            case BILLED:
                return Decision.ADD_AFTER_BILL;
            case BILLED_VOID:
                return Decision.REJECT_BILL_VOID;
            case NOT_FOUND:
                return Decision.REJECT_NOT_FOUND;
            default:
                return Decision.REJECT_READ_ERROR;
        }
    }
}
