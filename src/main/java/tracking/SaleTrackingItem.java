package tracking;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One open sale in a tracking report: its identity, table, start time, amount and people.
 */
public class SaleTrackingItem implements Serializable {
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("tran_no")
    private String tranNo;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("table_id")
    private String tableId;
    @SerializedName("table_name")
    private String tableName;
    @SerializedName("merge_table_id")
    private String mergeTableId;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("people_count")
    private long peopleCount;
    @SerializedName("item_buffet")
    private String itemBuffet;

    public long getPeopleCount() {
        return peopleCount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setTranNo(String tranNo) {
        this.tranNo = tranNo;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setMergeTableId(String mergeTableId) {
        this.mergeTableId = mergeTableId;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPeopleCount(long peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setItemBuffet(String itemBuffet) {
        this.itemBuffet = itemBuffet;
    }
}
