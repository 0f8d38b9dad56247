/*
 * Holds one sales transaction as read from JSON: its ids, table, dates, employee, amounts, note,
 * status, shift and store. Two helpers cut long ids down to their last five characters for
 * display. Both return an empty string when that cannot be done.
 */
package report;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Transaction implements Serializable {

    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_DELETE = "DELETE";

    @SerializedName("tran_id")
    private String tranId;
    public String getTranId() {
        return tranId;
    }

    /**
     * For a tranId of "ABC123456" (length 9), this takes substring(4, 9) and gives "#23456". A
     * null id throws NullPointerException, and an id shorter than five characters gives a negative
     * start index. Both exceptions are caught and yield "", so this method does not throw.
     */
    public String getShortTranId() {
        try {
            int length = tranId.length();
            return "#" + tranId.substring(length - 5, length);
        } catch (Exception ex) {
            return "";
        }
    }

    @SerializedName("origin_tran_id")
    private String originTranId;

    public String getOriginTranId() {
        return originTranId;
    }

    @SerializedName("table_name")
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    @SerializedName("tran_date")
    private long tranDateValue;

    @SerializedName("updated_at")
    private long updatedAt;

    public long getUpdatedAt() {
        return updatedAt;
    }

    @SerializedName("employee_name")
    private String employeeName;

    public String getEmployeeName() {
        return this.employeeName;
    }

    @SerializedName("total_amount")
    private double totalAmount;

    public double getTotalAmount() {
        return totalAmount;
    }

    @SerializedName("total_amount_origin")
    private double totalAmountOrigin;

    public double getTotalAmountOrigin() {
        return totalAmountOrigin;
    }

    @SerializedName("sale_note")
    private String saleNote;

    public String getSaleNote() {
        return this.saleNote;
    }

    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    @SerializedName("shift_id")
    private String shiftId;

    /**
     * Works like getShortTranId but adds no leading "#". An id of exactly five characters is
     * returned whole, and a null or shorter id gives "".
     */
    public String getShiftIdSuffix() {
        try {
            int startIndex = shiftId.length() - 5;
            int endIndex = shiftId.length();

            return shiftId.substring(startIndex, endIndex);
        } catch (Exception exception) {
            return "";
        }
    }

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("store_name")
    private String storeName;
}
