package com.norrevik.fabi.bussiness.payment.lock;

import json.JsonKey;

/**
 * Một PTTT đang bị khoá, lưu trong {@code PaymentLock/locks_v1} (xem
 * {@link PaymentLockStore}).
 */
public final class PaymentLockEntry {

    @JsonKey("payment_id")
    public String paymentId;

    @JsonKey("payment_name")
    public String paymentName;

    /**
     * setAt and until are epoch milliseconds. isActive requires 0 < until - setAt <= 24h.
     */
    @JsonKey("set_at")
    public long setAt;

    @JsonKey("until")
    public long until;

    /** Lý do khoá (có thể trống). */
    @JsonKey("reason")
    public String reason;

    /**
     * The no-argument constructor leaves the strings null and the times 0 until deserialization
     * fills them.
     */
    public PaymentLockEntry() {
    }

    public PaymentLockEntry(String paymentId, String paymentName, long setAt, long until, String reason) {
        this.paymentId = paymentId;
        this.paymentName = paymentName;
        this.setAt = setAt;
        this.until = until;
        this.reason = reason;
    }
}
