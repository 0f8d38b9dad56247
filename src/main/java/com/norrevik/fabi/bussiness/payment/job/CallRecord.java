/*
 * Immutable row of the check queue: a payment's ids, its bill phase, millisecond timings, a call
 * count and flags, with no null fields. QueueMonitor reads startedAt and lastSeenAt to age rows,
 * and uses key() to track which rows it has already alerted on.
 */
package com.norrevik.fabi.bussiness.payment.job;

/**
 * 1 dòng trong hàng queue.
 */
public final class CallRecord {

    public final String tranId;
    public final String paymentId;
    /**
     * null → BEFORE_BILL.
     */
    public final BillPhase phase;
    public final long createdAt;
    public final long startedAt;
    public final long lastSeenAt;
    public final long timeoutMs;
    public final int callCount;
    public final double weight;
    public final boolean autoCheck;

    public CallRecord(String tranId, String paymentId, BillPhase phase,
                      long createdAt, long startedAt, long lastSeenAt, long timeoutMs,
                      int callCount, double weight, boolean autoCheck) {
        // Null ids become empty strings, so key() never contains the text "null"; with null ids
        // and createdAt 5 it returns "##5".
        this.tranId = tranId == null ? "" : tranId;
        this.paymentId = paymentId == null ? "" : paymentId;
        this.phase = phase == null ? BillPhase.BEFORE_BILL : phase;
        this.createdAt = createdAt;
        this.startedAt = startedAt;
        this.lastSeenAt = lastSeenAt;
        this.timeoutMs = timeoutMs;
        this.callCount = callCount;
        this.weight = weight;
        this.autoCheck = autoCheck;
    }

    /**
     * Khoá dòng: tranId#paymentId#createdAt.
     */
    public String key() {
        return tranId + "#" + paymentId + "#" + createdAt;
    }
}
