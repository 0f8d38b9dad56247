/*
 * Gson-mapped record of one payment correction for a transaction. It keeps the recorded payment
 * method and original amount next to the corrected method and amount, along with a discrepancy
 * note, a type, a shift, the transaction date and company, brand and store ids. Callers fill it
 * through setters. Getters exist only for the tran id, type, both method ids, the corrected amount
 * and the note.
 */
package com.norrevik.fabi.model;

import com.google.gson.annotations.SerializedName;

public class PaymentReconciliation {

    /**
     * Two values declared for the type field. Neither setType nor Gson checks that type holds one
     * of them.
     */
    public static final String TYPE_PAYMENT_METHOD = "PAYMENT_METHOD";
    public static final String TYPE_PRICE = "PRICE";

    /**
     * The company, brand and store ids, like the shift id, tran date and both method names, have
     * setters but no getters in this class.
     */
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("tran_date")
    private long tranDate;
    @SerializedName("type")
    private String type;
    @SerializedName("payment_method_id")
    private String paymentMethodId;
    @SerializedName("payment_method_name")
    private String paymentMethodName;
    /**
     * The correct_ pair sits beside payment_method_id and payment_method_name, so one record
     * carries both the recorded method and the corrected one.
     */
    @SerializedName("correct_payment_method_id")
    private String correctPaymentMethodId;
    @SerializedName("correct_payment_method_name")
    private String correctPaymentMethodName;
    @SerializedName("amount_origin")
    private double amountOrigin;
    @SerializedName("correct_amount")
    private double correctAmount;
    @SerializedName("discrepancy_note")
    private String discrepancyNote;
    @SerializedName("shift_id")
    private String shiftId;

    public final double getCorrectAmount() {
        return correctAmount;
    }

    public final String getDiscrepancyNote() {
        return discrepancyNote;
    }

    public final String getCorrectPaymentMethodId() {
        return correctPaymentMethodId;
    }

    public final String getPaymentMethodId() {
        return paymentMethodId;
    }

    public final String getTranId() {
        return tranId;
    }

    public final String getType() {
        return type;
    }

    /**
     * The setters do no checks: null strings and any double, including negative or zero amounts,
     * are stored as given.
     */
    public final void setAmountOrigin(double d) {
        amountOrigin = d;
    }

    public final void setBrandUid(String s) {
        brandUid = s;
    }

    public final void setCompanyUid(String s) {
        companyUid = s;
    }

    public final void setCorrectAmount(double d) {
        correctAmount = d;
    }

    public final void setCorrectPaymentMethodId(String s) {
        correctPaymentMethodId = s;
    }

    public final void setCorrectPaymentMethodName(String s) {
        correctPaymentMethodName = s;
    }

    public final void setDiscrepancyNote(String s) {
        discrepancyNote = s;
    }

    public final void setPaymentMethodId(String s) {
        paymentMethodId = s;
    }

    public final void setPaymentMethodName(String s) {
        paymentMethodName = s;
    }

    public final void setShiftId(String s) {
        shiftId = s;
    }

    public final void setStoreUid(String s) {
        storeUid = s;
    }

    public final void setTranDate(long l) {
        tranDate = l;
    }

    public final void setTranId(String s) {
        tranId = s;
    }

    public final void setType(String s) {
        type = s;
    }
}
