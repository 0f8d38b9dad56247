/*
 * Holds one print log entry: a numeric id, the transaction and order numbers, a timestamp, the
 * logged text, a sync status and the store, brand, device and employee it belongs to. It is a
 * plain carrier for Java and Gson serialization; nothing in it checks or derives values, and store
 * and brand can be set but not read back through accessors.
 */
package com.norrevik.fabi.model.print;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrintLog implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private long id;

    @SerializedName("tran_id")
    private String tranId;

    @SerializedName("order_no")
    private String orderNo;

    @SerializedName("tran_no")
    private String tranNo;

    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("log_data")
    private String logData;

    /**
     * Kept as a bare int; this class gives its values no meaning, so the code that writes and
     * reads logs defines them.
     */
    @SerializedName("sync_status")
    private int syncStatus;

    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("employee_name")
    private String employeeName;

    public final String getDeviceCode()
    {
        return deviceCode;
    }

    public final String getEmployeeName()
    {
        return employeeName;
    }

    public final String getLogData()
    {
        return logData;
    }

    public final String getOrderNo()
    {
        return orderNo;
    }


    public final long getTimestamp() {
        return timestamp;
    }

    public final String getTranId()
    {
        return tranId;
    }

    public final String getTranNo()
    {
        return tranNo;
    }

    public final void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public final void setDeviceCode(String deviceCode)
    {
        this.deviceCode = deviceCode;
    }

    public final void setEmployeeName(String employeeName)
    {
        this.employeeName = employeeName;
    }

    /**
     * The id is supplied by the caller; nothing here generates it or checks it against other
     * entries.
     */
    public final void setId(long id)
    {
        this.id = id;
    }

    public final void setLogData(String logData)
    {
        this.logData = logData;
    }

    public final void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setSyncStatus(int syncStatus)
    {
        this.syncStatus = syncStatus;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }


    public final void setTranId(String tranId)
    {
        this.tranId = tranId;
    }

    public final void setTranNo(String tranNo)
    {
        this.tranNo = tranNo;
    }
}
