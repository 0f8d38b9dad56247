/*
 * Holds one card payment's slip details as strings: app, amount, card type and number, trace,
 * invoice, batch and approval codes, and other identifiers. CardPaymentInfo fills it field by
 * field from a decoded query string through setBillInfoField. Gson can also fill it directly from
 * bill_info_decoded. Every field has a setter, but appVer, arqc, aid and traceNo have no getter,
 * so they can only be written here.
 */
package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BillInfo implements Serializable {
    /**
     * Keys are camelCase exactly as written, so Gson maps a value only when the JSON uses the same
     * spelling.
     */
    @SerializedName("app")
    private String app;

    /**
     * amount is kept as text exactly as received, and no number parsing happens in this class.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("appVer")
    private String appVer;

    @SerializedName("arqc")
    private String arqc;

    @SerializedName("aid")
    private String aid;

    @SerializedName("tid")
    private String tid;

    @SerializedName("traceNo")
    private String traceNo;

    @SerializedName("invoiceNo")
    private String invoiceNo;

    @SerializedName("approveCode")
    private String approveCode;

    @SerializedName("swipeType")
    private String swipeType;

    @SerializedName("batchNo")
    private String batchNo;

    /**
     * These JSON keys are the same strings CardPaymentInfo.setBillInfoField switches on, so both
     * fill paths reach the same fields.
     */
    @SerializedName("acquirerRefId")
    private String acquirerRefId;

    public final String getAcquirerRefId() {
        return acquirerRefId;
    }

    public final String getApp() {
        return app;
    }

    public final String getAmount() {
        return amount;
    }

    public final String getApproveCode() {
        return approveCode;
    }

    public final String getBatchNo() {
        return batchNo;
    }


    public final String getCardNumber() {
        return cardNumber;
    }

    public final String getCardType() {
        return cardType;
    }

    public final String getInvoiceNo() {
        return invoiceNo;
    }

    public final String getSwipeType() {
        return swipeType;
    }

    public final String getTid() {
        return tid;
    }

    public final void setAcquirerRefId(String acquirerRefId) {
        this.acquirerRefId = acquirerRefId;
    }

    public final void setAid(String aid) {
        this.aid = aid;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final void setApp(String app) {
        this.app = app;
    }

    public final void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public final void setApproveCode(String approveCode) {
        this.approveCode = approveCode;
    }

    public final void setArqc(String arqc) {
        this.arqc = arqc;
    }

    public final void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public final void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public final void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public final void setSwipeType(String swipeType) {
        this.swipeType = swipeType;
    }

    public final void setTid(String tid) {
        this.tid = tid;
    }

    public final void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }
}
