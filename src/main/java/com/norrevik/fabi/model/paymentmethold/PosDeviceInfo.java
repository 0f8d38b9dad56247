/*
 * Describes the point-of-sale device and cashier. The constructor copies device id and store uid
 * from the app's session config, and setters add cashier name, device type, shift id and SKU data.
 * SerializedName keys set its JSON form.
 */
package com.norrevik.fabi.model.paymentmethold;

import com.norrevik.fabi.app.App;

import java.io.Serializable;

import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

public class PosDeviceInfo implements Serializable {

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("shift_id")
    private String shiftId;

    @SerializedName("cashier_id")
    private String cashierId;

    @SerializedName("cashier_name")
    private String cashierName;

    @SerializedName("skus")
    private String skus;

    @SerializedName("skus_name")
    private String skusName;

    @SerializedName("printer_id")
    private String printerId;

    public final String getCashierId() {
        return cashierId;
    }

    public final String getCashierName() {
        return cashierName;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final String getPrinterId() {
        return printerId;
    }

    public PosDeviceInfo() {
        super();
        // App.getInstance() and its POS config must be ready whenever an instance is made, whether
        // by new or by Gson through this no-args constructor. A null config throws
        // NullPointerException.
        SessionInfo posConfig = App.getInstance().getPosConfig();
        deviceId = posConfig.getDeviceId();
        storeUid = posConfig.getStoreUid();
    }

    /**
     * Default text for deviceType. The constructor does not assign it, so deviceType stays null
     * until setDeviceType is called.
     */
    public static String DEVICE_TYPE_DEFAULT = "POS_FABI";

    public final void setCashierName(String name) {
        cashierName = name;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public final void setSkus(String skus) {
        this.skus = skus;
    }


}
