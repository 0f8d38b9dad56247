/*
 * Holds one missed-items entry as a flat record: the company, brand and store it belongs to, the
 * transaction, order and device ids, the employee name, a timestamp and the list of
 * MissedItemsReport.MissedItem entries. All fields are set once through the constructor and there
 * are no accessors, so the values leave the object only through Gson, under the snake_case keys in
 * the annotations.
 */
package com.norrevik.fabi.model.print;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsMissedRecord {

    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("tran_id")
    private String tranId;
    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("tran_no")
    private String tranNo;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("items_missed")
    private List<MissedItemsReport.MissedItem> itemsMissed;

    /**
     * Stores the caller's list reference itself rather than a copy, so changes made to that list
     * later still show up when the record is serialized.
     */
    public ItemsMissedRecord(String companyUid, String brandUid, String storeUid, String tranId, String orderNo,
                             String tranNo, String deviceCode, String employeeName, long timestamp,
                             List<MissedItemsReport.MissedItem> itemsMissed) {
        this.companyUid = companyUid;
        this.brandUid = brandUid;
        this.storeUid = storeUid;
        this.tranId = tranId;
        this.orderNo = orderNo;
        this.tranNo = tranNo;
        this.deviceCode = deviceCode;
        this.employeeName = employeeName;
        this.timestamp = timestamp;
        this.itemsMissed = itemsMissed;
    }
}
