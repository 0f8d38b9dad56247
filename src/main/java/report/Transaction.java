package report;

import java.io.Serializable;

import mc.b_2;

/**
 * Serializable record of one transaction. The ACTION_ constants are plain strings and must be
 * compared with equals.
 */
public class Transaction implements Serializable {

    public static final String ACTION_EDIT = "EDIT";
    public static final String ACTION_DELETE = "DELETE";

    @b_2("tran_id")
    private String tranId;
    public String getTranId() {
        return tranId;
    }

    /**
     * Returns "#" plus the last five characters, e.g. "TX0012345" gives "#12345". A null id, or
     * one shorter than five characters, throws inside the try and yields "" with no "#".
     */
    public String getShortTranId() {
        try {
            int length = tranId.length();
            return "#" + tranId.substring(length - 5, length);
        } catch (Exception ex) {
            return "";
        }
    }

    @b_2("origin_tran_id")
    private String originTranId;

    public String getOriginTranId() {
        return originTranId;
    }

    @b_2("table_name")
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    @b_2("tran_date")
    private long tranDateValue;

    @b_2("updated_at")
    private long updatedAt;

    public long getUpdatedAt() {
        return updatedAt;
    }

    @b_2("employee_name")
    private String employeeName;

    public String getEmployeeName() {
        return this.employeeName;
    }

    @b_2("total_amount")
    private double totalAmount;

    public double getTotalAmount() {
        return totalAmount;
    }

    @b_2("total_amount_origin")
    private double totalAmountOrigin;

    public double getTotalAmountOrigin() {
        return totalAmountOrigin;
    }

    @b_2("sale_note")
    private String saleNote;

    public String getSaleNote() {
        return this.saleNote;
    }

    @b_2("status")
    private String status;

    public String getStatus() {
        return status;
    }

    @b_2("shift_id")
    private String shiftId;

    /**
     * Returns the last five characters, e.g. "SH98765" gives "98765". A null id, or one shorter
     * than five characters, yields "".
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

    @b_2("store_uid")
    private String storeUid;

    @b_2("store_name")
    private String storeName;
}
