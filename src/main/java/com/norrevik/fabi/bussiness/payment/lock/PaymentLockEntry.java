package com.norrevik.fabi.bussiness.payment.lock;

import com.google.gson.annotations.SerializedName;

/**
 * Một PTTT đang bị khoá, lưu trong {@code PaymentLock/locks_v1} (xem
 * {@link PaymentLockStore}).
 */
public final class PaymentLockEntry {

    @SerializedName("payment_id")
    public String paymentId;

    @SerializedName("payment_name")
    public String paymentName;

    /**
     * setAt and until are epoch milliseconds. isActive requires 0 < until - setAt <= 24h.
     */
    @SerializedName("set_at")
    public long setAt;

    @SerializedName("until")
    public long until;

    /** Lý do khoá (có thể trống). */
    @SerializedName("reason")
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
