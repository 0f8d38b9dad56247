package com.norrevik.fabi.bussiness.delihub;

import com.google.gson.annotations.SerializedName;

/**
 * Vết xác nhận của một đơn, lưu dạng JSON theo key đơn.
 */
public class DeliConfirmRecord {

    /** Đường bấm tay. */
    public final static String SOURCE_MANUAL = "MANUAL";

    /** Đường bấm tay sau khi sửa phí ship. */
    public final static String SOURCE_MANUAL_SHIP = "MANUAL_SHIP";

    /** Đường tự xác nhận. */
    public final static String SOURCE_AUTO = "AUTO";

    /** Đường sửa đơn (nút bút). */
    public final static String SOURCE_PEN = "PEN";

    /** Đường xác nhận gần nhất (AUTO / MANUAL / MANUAL_SHIP / PEN). */
    @SerializedName("path")
    private String path = "";

    /**
     * Lead time: -1 means none; the PEN path stores -1.
     */
    @SerializedName("lead")
    private long leadTime = -1L;

    /** Ghi chú lỗi của lần gọi gần nhất; rỗng khi chưa có lỗi. */
    @SerializedName("call_error")
    private String callError = "";

    /**
     * recordAttempt resets this to 0 on every new attempt.
     */
    @SerializedName("attempts")
    private int attempts = 0;

    /** Trạng thái HUB ghi nhận gần nhất. */
    @SerializedName("hub_status")
    private String hubStatus = "";

    /**
     * Only markNoted changes this, and only to true. Nothing here clears it.
     */
    @SerializedName("noted")
    private boolean noted = false;

    /** Ghi chú lỗi khi khôi phục đơn. */
    @SerializedName("recover_error")
    private String recoverError = "";

    /** Thời điểm (ms) của lần thử gần nhất; 0 = chưa có. */
    @SerializedName("last_attempt")
    private long lastAttempt = 0L;

    /** Số lần lỗi đọc. */
    @SerializedName("read_errors")
    private int readErrors = 0;

    /** Nhãn phương thức thanh toán, ghi mỗi lần gọi. */
    @SerializedName("payment")
    private String payment = "";

    /** Nguồn áp dụng; -1 = không có. */
    @SerializedName("apply_source")
    private int applySource = -1;

    /** Cờ in bill; -1 = không có. */
    @SerializedName("print_bill")
    private int printBill = -1;

    /** JSON của sale lúc sửa đơn; rỗng nếu không có. */
    @SerializedName("pen_sale")
    private String penSale = "";

    /**
     * All fields keep their defaults. loadRecord uses this as the "never written" record.
     */
    public DeliConfirmRecord() {}

    /**
     * String getters map null to "", so callers never see null even if stored JSON holds it.
     */
    public final String getPath() { return path == null ? "" : path; }
    /**
     * Unlike the other string setters this keeps null, though getPath still returns "".
     */
    public final void setPath(String path) { this.path = path; }

    public final long getLead() { return leadTime; }
    public final void setLead(long leadTime) { this.leadTime = leadTime; }

    public final String getCallError() { return callError == null ? "" : callError; }
    public final void setCallError(String callError) { this.callError = callError == null ? "" : callError; }

    public final int getAttempts() { return attempts; }
    public final void setAttempts(int attempts) { this.attempts = attempts; }

    public final String getHubStatus() { return hubStatus == null ? "" : hubStatus; }
    public final void setHubStatus(String hubStatus) { this.hubStatus = hubStatus == null ? "" : hubStatus; }

    public final boolean isNoted() { return noted; }
    public final void markNoted() { this.noted = true; }

    public final String getRecoverError() { return recoverError == null ? "" : recoverError; }
    public final void setRecoverError(String recoverError) { this.recoverError = recoverError == null ? "" : recoverError; }

    public final long getLastAttempt() { return lastAttempt; }
    public final void setLastAttempt(long lastAttempt) { this.lastAttempt = lastAttempt; }

    public final int getReadErrors() { return readErrors; }
    public final void setReadErrors(int readErrors) { this.readErrors = readErrors; }

    public final String getPayment() { return payment == null ? "" : payment; }
    public final void setPayment(String payment) { this.payment = payment == null ? "" : payment; }

    public final int getApplySource() { return applySource; }
    public final void setApplySource(int applySource) { this.applySource = applySource; }

    public final int getPrintBill() { return printBill; }
    public final void setPrintBill(int printBill) { this.printBill = printBill; }

    public final String getPenSale() { return penSale == null ? "" : penSale; }
    public final void setPenSale(String penSale) { this.penSale = penSale == null ? "" : penSale; }
}
