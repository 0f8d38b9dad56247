/*
 * Records which device and employee hold a table or sale, along with revision, time, store,
 * message and lock-transaction fields, all serialized under snake_case keys. The no-arg
 * constructor stamps time, revision, store uid and device type from the running App, so every
 * instance made in code starts with those values. createFromSession also fills in the device from
 * the POS config and the employee from the local user session. Other code compares instances by
 * device code to decide ownership, sorts them into POS or PDA apps by package name, and converts
 * them into a DmLockSale.
 */
package com.norrevik.fabi.model.table;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.pdanet.DmLockSale;
import app.account.UserSession;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.model.store.StoreConfig;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DmUserLocal implements Serializable {
    @SerializedName("device_code")
    private String deviceCode;

    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("employee_name")
    private String employeeName;

    @SerializedName("revision")
    private long revision = 0;

    @SerializedName("table_id")
    private String tableId = "";

    /**
     * Two transaction ids are kept under the keys "tranid" and "tran_id". JSON can set them
     * separately, while setTranId always sets both to the same value.
     */
    @SerializedName("tranid")
    private String tranId = "";

    @SerializedName("time")
    private long time;

    @SerializedName("store_uid")
    private String storeUid;

    @SerializedName("message")
    private String message;

    @SerializedName("type_device")
    private String typeDevice;

    @SerializedName("tran_id")
    private String lockTranId = "";

    @SerializedName("reject_permissions")
    private ArrayList<String> rejectPermissions;

    public DmUserLocal() {
        initDefaults();
    }

    /**
     * Revision is set from the same millisecond reading as time, so a fresh instance's revision
     * equals its creation time until touchRevision or setRevision changes it.
     */
    private void initDefaults() {
        time = System.currentTimeMillis();
        storeUid = App.getInstance().getPosConfig().getStoreUid();
        revision = time;
        typeDevice = App.getInstance().getPackageName();
    }

    /**
     * Gson uses the no-arg constructor, so initDefaults runs first and JSON values then overwrite
     * the stamped fields; keys missing from the JSON keep the stamped defaults. Any parse failure
     * returns null instead of throwing.
     */
    public static DmUserLocal fromJson(String jsonString) {
        try {
            Gson gson = App.getInstance().getGson();
            return gson.fromJson(jsonString, DmUserLocal.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null or empty input, or any parse exception, gives an empty list. The exception is only
     * printed.
     */
    public static ArrayList parseList(String jsonList) {
        ArrayList result = new ArrayList();
        try {
            if (!TextUtils.isEmpty(jsonList)) {
                Type listType = new TypeToken<List<DmUserLocal>>() {
                }.getType();
                result = new Gson().fromJson(jsonList, listType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static DmUserLocal create() {
        return new DmUserLocal();
    }

    public static DmUserLocal createFromSession() {
        DmUserLocal current = new DmUserLocal();
        current.loadCurrentUser();
        return current;
    }

    /**
     * Replaces the revision with the current clock time in milliseconds.
     */
    public void touchRevision() {
        setRevision(System.currentTimeMillis());
    }

    private void loadCurrentUser() {
        SessionInfo config = App.getInstance().getPosConfig();

        this.deviceCode = config.getDeviceCode();
        this.deviceName = config.getDeviceName();

        UserSession user = App.getInstance().getLocalDataStore();
        this.employeeName = user.getDisplayName();
        this.employeeId = user.getId();
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Blanks the identity, both transaction ids and the device type, and resets revision to 0. It
     * does not touch time, storeUid, tableId, message or rejectPermissions. Afterwards isEmpty
     * returns true.
     */
    public void clear() {
        deviceCode = "";
        deviceName = "";
        employeeId = "";
        employeeName = "";
        tranId = "";
        lockTranId = "";
        typeDevice = "";
        revision = 0L;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
        this.lockTranId = tranId;
    }

    public void setTypeDevice(String typeDevice) {
        this.typeDevice = typeDevice;
    }

    /**
     * Copies lockTranId, not tranId, into the lock. The two differ only when JSON set them
     * differently.
     */
    public DmLockSale toLockSale() {
        DmLockSale lockSale = new DmLockSale();
        lockSale.setRevision(getRevision());
        lockSale.setTableId(getTableId());
        lockSale.setDeviceCode(getDeviceCode());
        lockSale.setDeviceName(getDeviceName());
        lockSale.setEmployeeId(getEmployeeId());
        lockSale.setEmployeeName(getEmployeeName());
        lockSale.setTranId(getLockTranId());
        return lockSale;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    /**
     * For example, deviceName "Bar1" and employeeName "Linh" give "Bar1: Linh"; a null part is
     * printed as "null".
     */
    public String getDisplayName() {
        return deviceName + ": " + employeeName;
    }

    public String getMessage() {
        return message;
    }

    public long getRevision() {
        return revision;
    }

    public String getStoreUid() {
        return storeUid;
    }

    public String getTableId() {
        return tableId;
    }

    public long getTime() {
        return time;
    }

    public String getLockTranId() {
        return lockTranId;
    }

    public String getTypeDevice() {
        return typeDevice;
    }

    /**
     * True only when both deviceCode and employeeName are null or empty. A record that has only a
     * device name or only an employee id still counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(deviceCode) && TextUtils.isEmpty(employeeName);
    }

    /**
     * Has no empty-record shortcut, unlike isOwnedByCurrentDevice, so a blank record is judged
     * only by comparing device codes.
     */
    public boolean isCurrentDevice() {
        if (App.getInstance().getPosConfig().getDeviceCode().equals(deviceCode)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isLockTranEmpty() {
        return TextUtils.isEmpty(lockTranId);
    }

    @Override
    public String toString() {
        return "DmUserLocal{" +
                "deviceCode='" + deviceCode + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", Name='" + employeeName + '\'' +
                ", revision=" + revision +
                ", tableId='" + tableId + '\'' +
                ", tranid='" + tranId + '\'' +
                '}';
    }

    /**
     * Matches typeDevice against four fixed package names, a release and a debug variant for each
     * of two apps. Because initDefaults sets typeDevice from the running app's package, a locally
     * created record describes this app. After clear, neither isPdaApp nor isPosApp is true.
     */
    public boolean isPdaApp() {
        return "com.norrevik.fabipda".equals(typeDevice) || "com.norrevik.fabipda.debug".equals(typeDevice) || "com.norrevik.fabiorder.debug".equals(typeDevice) || "com.norrevik.fabiorder".equals(typeDevice);
    }

    public boolean isPosApp() {
        return "com.norrevik.fabi.debug".equals(typeDevice) || "com.norrevik.fabi".equals(typeDevice);
    }

    /**
     * An empty record counts as owned by this device. Otherwise the configured device code must
     * equal this record's code.
     */
    public boolean isOwnedByCurrentDevice() {
        if (isEmpty()) {
            return true;
        }
        return App.getInstance().getPosConfig().getDeviceCode().equals(deviceCode);
    }

    /**
     * An empty receiver returns true whatever the argument is. Otherwise only the receiver's
     * deviceCode is compared with the argument's.
     */
    public boolean isSameDevice(DmUserLocal user) {
        if (isEmpty()) {
            return true;
        }
        if (deviceCode.equals(user.getDeviceCode())) {
            return true;
        }
        return false;
    }
}
