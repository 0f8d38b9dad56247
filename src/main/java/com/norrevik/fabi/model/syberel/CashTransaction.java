/*
 * Cash transaction record with type, shift, employee, time, note, amount, store scope, profession
 * and payment method, serialized with Gson. Each new instance gets a cashId built from the current
 * time, the POS id and random characters, while the copy constructor duplicates every field,
 * including that id. The payment method getters fill in defaults when the value is empty, and the
 * note helpers split the text at an "[#edit]" marker.
 */
package com.norrevik.fabi.model.syberel;

import android.text.TextUtils;

import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.SaleIdUtil;

import java.io.Serializable;
import java.util.Calendar;
import com.google.gson.annotations.SerializedName;

public class CashTransaction implements Serializable {
    /**
     * Type is a plain string; setType accepts any value, not only these.
     */
    public static final String TYPE_IN = "IN";
    public static final String TYPE_OUT = "OUT";
    public static final String TYPE_KHDC = "KHDC";
    public static final String TYPE_CASH_IN_OUT = "CASH_IN_OUT";

    @SerializedName("cash_id")         protected String cashId;
    @SerializedName("employee_email")  protected String employeeEmail;
    @SerializedName("shift_id")        protected String shiftId;
    @SerializedName("shift_name")      protected String shiftName;
    @SerializedName("type")            protected String type;
    @SerializedName("time")            protected long time;
    @SerializedName("note")            protected String note;
    @SerializedName("amount")          protected double amount;
    @SerializedName("company_uid")     protected String companyUid;
    @SerializedName("brand_uid")       protected String brandUid;
    @SerializedName("store_uid")       protected String storeUid;
    /**
     * Stays 0 until markRePrinted sets it to 1; nothing here resets it.
     */
    @SerializedName("re_print")        private int rePrint = 0;
    @SerializedName("profession_uid")  private String professionUid;
    @SerializedName("profession_name") private String professionName = "";
    @SerializedName("payment_method_id") private String paymentMethodId = "";
    @SerializedName("payment_method_name") private String paymentMethodName = "";
    @SerializedName("tran_id") private String tranId;

    public CashTransaction() {
        // Needs App's POS config, because the id reads its POS id; Gson also calls this
        // constructor and then replaces cashId with the value from JSON when one is present.
        Calendar now = Calendar.getInstance();
        int dayOfYear = now.get(Calendar.DAY_OF_YEAR);
        int yearSuffix = now.get(Calendar.YEAR) % 100;
        // The numbers are joined as decimal text without padding: day 45, year suffix 7, hour 9,
        // minute 5 and second 30 give "45"+"7"+"9"+"5"+"30" = "4579530".
        String timePart = dayOfYear + "" + yearSuffix
                + now.get(Calendar.HOUR_OF_DAY)
                + now.get(Calendar.MINUTE)
                + now.get(Calendar.SECOND);
        // Long.valueOf parses the joined digits, and the text that SaleIdUtil.encodeBase36 returns
        // becomes part of the id.
        String encoded = SaleIdUtil.encodeBase36(Long.valueOf(timePart));
        String posId = App.getInstance().getPosConfig().getPosId();
        String token = posId + encoded + SaleIdUtil.randomString(3);
        // The final form is "CAIO_", then the POS id, then the encoded time, then three characters
        // from SaleIdUtil.randomString.
        this.cashId = "CAIO_" + token;
    }

    public final void markRePrinted() {
        rePrint = 1;
    }

    public final double getAmount() {
        return amount;
    }

    public final String getCashId() {
        return cashId;
    }

    public final String getEmployeeEmail() {
        return employeeEmail;
    }

    public final String getNote() {
        return note;
    }

    public final String getEditSuffix() {
        // note must be non-null. The result runs from the first "[#edit]" to the end, so
        // "Rent[#edit] by manager" gives "[#edit] by manager"; with no marker the result is "".
        if (note.contains("[#edit]")) {
            int index = note.indexOf("[#edit]");
            return note.substring(index);
        }
        return "";
    }

    public final String getNoteWithoutEdit() {
        // Complement of getEditSuffix: "Rent[#edit] by manager" gives "Rent", and joining the two
        // results rebuilds the note.
        if (note.contains("[#edit]")) {
            int index = note.indexOf("[#edit]");
            return note.substring(0, index);
        }
        return note;
    }

    public final String getPaymentMethodId() {
        // A null or empty id is replaced by "COD" and stored, so the default carries into later
        // serialization.
        if (TextUtils.isEmpty(paymentMethodId)) {
            paymentMethodId = "COD";
        }
        return paymentMethodId;
    }

    public final String getPaymentMethodName() {
        // Same stored default for the name, using "CASH".
        if (TextUtils.isEmpty(paymentMethodName)) {
            paymentMethodName = "CASH";
        }
        return paymentMethodName;
    }

    public final String getProfessionName() {
        return professionName;
    }

    public final String getProfessionUid() {
        return professionUid;
    }

    public final int getRePrint() {
        return rePrint;
    }

    public final String getShiftId() {
        return shiftId;
    }

    public final String getShiftIdSuffix() {
        try {
            // Takes the last five characters, so "SH-0012345" gives "12345"; a null id or one
            // shorter than five throws inside the try, and the method returns "".
            int length = shiftId.length();
            return shiftId.substring(length - 5, length);
        } catch (Exception ignored) {
            return "";
        }
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final String getStoreUid() {
        return storeUid;
    }

    public final long getTime() {
        return time;
    }

    public final String getType() {
        return type;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setCashId(String cashId) {
        this.cashId = cashId;
    }

    public final void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public final void setEmployeeEmail(String employeeEmail) {
        this.employeeEmail = employeeEmail;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public final void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public final void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public final void setProfessionUid(String professionUid) {
        this.professionUid = professionUid;
    }

    public final void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public CashTransaction(CashTransaction other) {
        // Copies field by field, including cashId, so the copy has the same id; it does not run
        // the no-arg constructor, so no new id is made and App is not used.
        this.cashId = other.cashId;
        this.shiftId = other.shiftId;
        this.shiftName = other.shiftName;
        this.employeeEmail = other.employeeEmail;
        this.time = other.time;
        this.type = other.type;
        this.note = other.note;
        this.amount = other.amount;
        this.storeUid = other.storeUid;
        this.brandUid = other.brandUid;
        this.companyUid = other.companyUid;
        this.rePrint = other.rePrint;
        this.professionUid = other.professionUid;
        this.professionName = other.professionName;
        this.paymentMethodId = other.paymentMethodId;
        this.paymentMethodName = other.paymentMethodName;
        this.tranId = other.tranId;
    }
}
