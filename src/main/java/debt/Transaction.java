/*
 * Models one entry in a customer's debt ledger: its type string, its amounts, payment method, date
 * and the staff, shift, sale and table context it was recorded in. Gson fills the fields from JSON
 * under the SerializedName keys, and setters let callers build or change an entry in memory. Two
 * getters add defaults on read: the payment method name comes back as an empty string instead of
 * null, and getShortTranId derives a short form from the end of the transaction id.
 */
package debt;

import android.text.TextUtils;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One debt or payment entry mapped from JSON through the SerializedName names.
 */
public class Transaction implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("stt")
    private int stt;

    @SerializedName("customer_uid")
    private String customerUid;

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_phone")
    private String customerPhone;

    @SerializedName("type")
    private String type;

    /**
     * The four amount fields are separate JSON values; no method here derives one from the others,
     * so setAmount and setRemainingAmount each change only their own field.
     */
    @SerializedName("amount")
    private double amount;

    @SerializedName("unpaid_amount")
    private double unpaidAmount;

    @SerializedName("remaining_amount")
    private double remainingAmount;

    @SerializedName("paid_amount")
    private double paidAmount;

    /**
     * The id and the name are set independently of each other; only the name gets a default when
     * read.
     */
    @SerializedName("payment_method_id")
    private String paymentMethodId;

    @SerializedName("payment_method_name")
    private String paymentMethodName;

    @SerializedName("txn_date")
    private long txnDate;

    /**
     * Starts as an empty string, so a newly built entry has a non-null note until setNote(null) is
     * called.
     */
    @SerializedName("note")
    private String note = "";

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("brand_uid")
    private String brandUid;


    /**
     * Both flags default to false, which also holds when the JSON omits their keys.
     */
    @SerializedName("deleted")
    private boolean deleted = false;

    /**
     * Serialized under the key check, although the Java field and its accessors use checked.
     */
    @SerializedName("check")
    private boolean checked = false;

    /**
     * tranNo and tranId are distinct keys; getShortTranId reads only tranId.
     */
    @SerializedName("tran_no")
    private String tranNo;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("employee_name")
    private String employeeName;

    @SerializedName("employee_email")
    private String employeeEmail;

    @SerializedName("sale_type")
    private String saleType;

    @SerializedName("shift_id")
    private String shiftId;

    @SerializedName("table_name")
    private String tableName;

    /**
     * Values meant for the type field; setType stores any string and does not check against them.
     */
    public static final String DEBT_TYPE = "DEBT";
    public static final String PAID_TYPE = "PAID";

    public boolean isChecked() {
        return checked;
    }

    public double getAmount() {
        return amount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public String getCustomerUid() {
        return customerUid;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        // TextUtils.isEmpty is true for both null and empty, so a null name is replaced by an
        // empty string and written back to the field; later calls then skip this branch.
        if (TextUtils.isEmpty(paymentMethodName)) {
            paymentMethodName = "";
        }
        return paymentMethodName;
    }

    public double getRemainingAmount() {
        return remainingAmount;
    }

    public String getSaleType() {
        return saleType;
    }

    public String getShiftId() {
        return shiftId;
    }

    public int getStt() {
        return stt;
    }

    public String getTableName() {
        return tableName;
    }

    public String getTranId() {
        return tranId;
    }

    /**
     * Takes the last five characters of tranId, e.g. an id of length 12 gives substring(7, 12). A
     * null id throws NullPointerException and an id shorter than five gives a negative start index
     * that throws StringIndexOutOfBoundsException; both are caught and turn into an empty string.
     */
    public String getShortTranId() {
        try {
            int length = this.tranId.length();
            return this.tranId.substring(length - 5, length);
        } catch (Exception e) {
            return "";
        }
    }

    public String getTranNo() {
        return tranNo;
    }


    public long getTxnDate() {
        return txnDate;
    }

    public String getType() {
        return type;
    }

    public double getUnpaidAmount() {
        return unpaidAmount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public void setCustomerUid(String customerUid) {
        this.customerUid = customerUid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public void setRemainingAmount(double remainingAmount) {
        this.remainingAmount = remainingAmount;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setStt(int stt) {
        this.stt = stt;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setTxnDate(long txnDate) {
        this.txnDate = txnDate;
    }

    public void setType(String type) {
        this.type = type;
    }

}
