package com.norrevik.fabi.bussiness.payment.job;

/**
 * Pha của 1 dòng trong hàng queue.
 */
public enum BillPhase {

    BEFORE_BILL("before_bill", "trước bill"),

    AFTER_BILL("after_bill", "sau bill"),

    /**
     * Đã nhận tiền, chưa chốt.
     */
    PAID("paid", "đã nhận tiền, chưa chốt");

    /**
     * These are lowercase identifiers; QrJobCommand's clear accepts the same words.
     */
    public final String key;
    /**
     * Nhãn tiếng Việt của pha.
     */
    public final String label;

    BillPhase(String key, String label) {

        this.key = key;
        this.label = label;
    }
}
