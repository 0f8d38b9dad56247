/*
 * Models one EDC payment session as Gson maps it to and from JSON, plus an expired flag that lives
 * only in memory. The static create factory builds a session from a state change, and the setters
 * fill in identifiers, amount, device and times afterwards. Message and reason start as empty
 * strings, and create is the only method here that writes them.
 */
package com.norrevik.fabi.model.pdanet;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A single EDC payment session.
 */
public class EdcSession implements Serializable {

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("session_order")
    private String sessionOrder;

    @SerializedName("amount")
    private double amount;

    @SerializedName("remain")
    private int remain;

    @SerializedName("timeout")
    private int timeout;

    @SerializedName("state")
    private String state;

    /** Nullable check flag; left {@code null} unless set explicitly. */
    @SerializedName("checked")
    private Integer checked;

    @SerializedName("updated_at")
    private long updatedAt;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("message")
    private String message = "";

    @SerializedName("reason")
    private String reason = "";

    @SerializedName("device_code")
    private String deviceCode;

    /** Transient: indicates session was expired. */
    private transient boolean expired;



    /**
     * Create a session from a payment state change.
     */
    public static EdcSession create(String paymentState, String reason, String message) {
        EdcSession session = new EdcSession();
        session.state = paymentState;
        // A null message or reason is stored as an empty string, so getReason is non-null for any
        // session built here.
        session.message = message != null ? message : "";
        session.reason = reason != null ? reason : "";
        // Stamps the creation time in epoch milliseconds. Amount, sessionId, tranId and the other
        // fields stay at their defaults until the setters run.
        session.updatedAt = System.currentTimeMillis();
        return session;
    }


    // ── Getters ─────────────────────────────────────────────────────────────
    public final double getAmount() {
        return amount;
    }

    /**
     * Returns the boxed value, and unboxing a null result into an int throws NullPointerException.
     */
    public final Integer getChecked() {
        return checked;
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final String getReason() {
        return reason;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getSessionOrder() {
        return sessionOrder;
    }

    public final String getState() {
        return state;
    }

    public final String getTranId() {
        return tranId;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final boolean isExpired() {
        return expired;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setChecked(Integer checked) {
        this.checked = checked;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final void setRemain(int remain) {
        this.remain = remain;
    }

    public final void markExpired() {
        // Because the field is transient, both Gson and Java serialization skip it, so a session
        // read back from JSON or a stream starts with expired false. This is the only method that
        // sets it.
        this.expired = true;
    }

    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public final void setSessionOrder(String sessionOrder) {
        this.sessionOrder = sessionOrder;
    }

    public final void setDefaultTimeout() {
        // Uses the same fixed 180 as EdcPayment.setDefaultTimeout, and the value is written to the
        // JSON timeout key.
        timeout = 180;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public final void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
