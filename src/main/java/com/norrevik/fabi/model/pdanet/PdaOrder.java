/*
 * Represents an order record passed between devices. On construction it is stamped with the store,
 * company, brand and device from the POS config and the employee from the local user session.
 * parseOrderList turns a JSON array into instances, toUserClient copies the device and employee
 * fields into a DeviceUser, and isThisDevice and isFromHostPos tell where an order came from. The
 * note field has no annotation, so Gson uses the field name as its key.
 */
package com.norrevik.fabi.model.pdanet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.DeviceUser;

import app.account.UserSession;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Order object exchanged between devices.
 */
public class PdaOrder implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("company_uid")
    private String companyUid;

    @SerializedName("brand_uid")
    private String brandUid;

    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("area_id")
    private String areaId;

    @SerializedName("table_id")
    private String tableId;

    @SerializedName("source")
    private String source;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("employee_name")
    private String employeeName;

    @SerializedName("revision")
    private long revision;

    @SerializedName("type_device")
    private String typeDevice;

    @SerializedName("tran_id")
    private String tranId;

    private String note;

    public static String TYPE_PDA = "PDA";

    public static String SOURCE_HOST_POS = "HOST_POS";
    public static String TYPE_DELETE = "DEL";

    /**
     * Gson calls this no-argument constructor when parsing, so every parsed order first takes the
     * local store, device and employee values. Any of those keys present in the JSON then
     * overwrite them.
     */
    public PdaOrder() {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        UserSession session = App.getInstance().getLocalDataStore();

        this.storeUid = posConfig.getStoreUid();
        this.companyUid = posConfig.getCompanyUid();
        this.brandUid = posConfig.getBrandUid();
        this.deviceName = posConfig.getDeviceName();
        this.deviceCode = posConfig.getDeviceCode();
        this.employeeId = session.getId();
        this.employeeName = session.getDisplayName();
        // The running app's package name is stored as the device type, which toUserClient passes
        // on.
        this.typeDevice = App.getInstance().getPackageName();

    }
    public static ArrayList<PdaOrder> parseOrderList(String str) {
        ArrayList<PdaOrder> rs = new ArrayList<>();
        try{
            // Null or empty input skips Gson and returns the empty list. Malformed JSON is printed
            // and the empty list is returned as well, while a JSON literal null makes Gson return
            // null.
            if(!TextUtils.isEmpty(str))
            {
                Type type = new TypeToken<ArrayList<PdaOrder>>(){}.getType();
                rs = new Gson().fromJson(str, type);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Copies revision, table, store, device, employee, transaction and device type. Id, area,
     * source, company, brand and note are not carried over.
     */
    public final DeviceUser toUserClient(){
        DeviceUser userClient = new DeviceUser();
        userClient.setRevision(this.revision);
        userClient.setTableId(this.tableId);
        userClient.setStoreUid(this.storeUid);
        userClient.setDeviceCode(this.deviceCode);
        userClient.setDeviceName(this.deviceName);
        userClient.setEmployeeId(this.employeeId);
        userClient.setEmployeeName(this.employeeName);
        userClient.setTranId(this.tranId);
        userClient.setTypeDevice(this.typeDevice);
        return userClient;
    }

    public final String getNote() {
        return note;
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final String getId() {
        return id;
    }

    public final String getDisplayName() {
        // Joins the two names with a colon, for example "Till 2: null" when employeeName is null,
        // since string concatenation prints null as text.
        return deviceName + ": " + employeeName;
    }

    public final long getRevision() {
        return revision;
    }

    public final String getTranId() {
        return tranId;
    }

    public final boolean isFromHostPos() {
        // Calling equals on the constant makes a null source return false instead of throwing.
        return SOURCE_HOST_POS.equals(this.source);
    }

    public final boolean isThisDevice() {
        SessionInfo posConfig = App.getInstance().getPosConfig();

        // An order with a null deviceCode compares unequal and returns false. The local config's
        // device code must be non-null, because equals is called on it.
        if (posConfig.getDeviceCode().equals(this.deviceCode)){
            return true;
        }
        return false;
    }

    public final void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public final void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setRevision(long revision) {
        this.revision = revision;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public final void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
