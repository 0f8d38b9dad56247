package com.norrevik.fabi.model.paymentmethold;

import java.io.Serializable;

import json.JsonKey;

/**
 * All fields are kept as text. They are filled by JSON key or by CardPaymentInfo.setBillInfoField
 * from a decoded query string. The switch case names there must match these keys, or values are
 * dropped.
 */
public class BillInfo implements Serializable {
    @JsonKey("app")
    private String app;

    /**
     * amount stays as received text and is never parsed to a number here.
     */
    @JsonKey("amount")
    private String amount;

    @JsonKey("cardType")
    private String cardType;

    @JsonKey("cardNumber")
    private String cardNumber;
    /**
     * appVer, arqc, aid and traceNo have setters but no getters in this class.
     */
    @JsonKey("appVer")
    private String appVer;

    @JsonKey("arqc")
    private String arqc;

    @JsonKey("aid")
    private String aid;

    @JsonKey("tid")
    private String tid;

    @JsonKey("traceNo")
    private String traceNo;

    @JsonKey("invoiceNo")
    private String invoiceNo;

    @JsonKey("approveCode")
    private String approveCode;

    @JsonKey("swipeType")
    private String swipeType;

    @JsonKey("batchNo")
    private String batchNo;

    @JsonKey("acquirerRefId")
    private String acquirerRefId;

    public final String getAcquirerRefId() {
        return acquirerRefId;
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
