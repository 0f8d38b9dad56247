/*
 * Records which device and employee hold a table, as a Gson-serialized entry that can be turned
 * into a PdaOrder. Each new instance stamps the current time as both time and revision, and reads
 * the store uid and the package name from App, so App must exist before one is built, Gson parsing
 * included. An entry whose device code and employee name are both empty counts as new, and the
 * ownership checks treat such an entry as belonging to any device.
 */
package com.norrevik.fabi.model.table;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.UniqueTimestampGenerator;

import app.account.UserSession;
import app.config.SessionInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.regex.Pattern;

// Thông tin thiết bị và nhân viên đang thao tác trên một bàn, tuần tự hóa dạng JSON.
public class DeviceUser implements Serializable {
    /**
     * The transaction id is kept in two fields serialized under different keys. setTranId and
     * clear keep both fields equal, but getTranId and isTranIdEmpty read only tranId, so parsed
     * JSON that carries only the tranid key leaves them empty.
     */
    @SerializedName("tranid")
    private String tranid = "";
    @SerializedName("tran_id")
    private String tranId = "";
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName(value = "employee_id")
    private String employeeId;
    @SerializedName(value = "employee_name")
    private String employeeName;
    @SerializedName(value = "revision")
    private long revision = 0;
    @SerializedName(value = "table_id")
    private String tableId = "";
    /**
     * Read from the POS config on every construction; the JSON being parsed or setStoreUid can
     * replace it.
     */
    @SerializedName(value = "store_uid")
    private String storeUid = App.getInstance().getPosConfig().getStoreUid();
    @SerializedName(value = "type_device")
    private String typeDevice;
    @SerializedName(value = "time")
    private long time = System.currentTimeMillis();
    @SerializedName("message")
    private String message;
    @SerializedName("reject_permissions")
    private ArrayList<String> rejectPermissions;

    public DeviceUser() {
        this.revision = this.time;
        Context context = App.getInstance();
        Pattern pattern = KeyboardUtils.PATTERN;
        // The package name recorded here is what isFabiPdaApp and isFabiApp later compare against.
        this.typeDevice = context.getPackageName();
    }

    /**
     * Returns an empty list for null or empty input, and also when Gson throws, after printing the
     * stack trace; otherwise it returns the list Gson builds through the no-arg constructor.
     */
    public static ArrayList parseUserList(String json) {
        ArrayList userList = new ArrayList();
        try {
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<DeviceUser>>() {}.getType();
                return (ArrayList) (new Gson()).fromJson(json, type);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return userList;
    }

    /**
     * Fills the device code and name from the POS config and the employee name and id from the
     * local data store; tableId and tranId stay empty.
     */
    public static DeviceUser fromCurrentSession() {
        DeviceUser du = new DeviceUser();
        SessionInfo info = App.getInstance().getPosConfig();
        du.deviceCode = info.getDeviceCode();
        du.deviceName = info.getDeviceName();
        UserSession sessionInfoProvider = App.getInstance().getLocalDataStore();
        du.employeeName = sessionInfoProvider.getDisplayName();
        du.employeeId = sessionInfoProvider.getId();
        return du;
    }

    /**
     * Copies revision, table, device, employee and tranId into a new PdaOrder; time, storeUid,
     * typeDevice, message and rejectPermissions are not carried over.
     */
    public final PdaOrder toPdaOrder() {
        PdaOrder pda = new PdaOrder();
        pda.setRevision(this.revision);
        pda.setTableId(this.tableId);
        pda.setDeviceCode(this.deviceCode);
        pda.setDeviceName(this.deviceName);
        pda.setEmployeeId(this.employeeId);
        pda.setEmployeeName(this.employeeName);
        pda.setTranId(this.tranId);
        return pda;
    }

    public final void updateRevision() {
        this.revision = UniqueTimestampGenerator.nextTimestamp();
    }

    public final String getEmployeeName() {
        return this.employeeName;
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

    /**
     * Resets device, employee, both transaction id fields and typeDevice to empty and revision to
     * 0, so isNew is true afterwards; tableId, storeUid, time and message are kept.
     */
    public final void clear() {
        this.deviceCode = "";
        this.deviceName = "";
        this.employeeId = "";
        this.employeeName = "";
        this.tranid = this.tranId = "";
        this.typeDevice = "";
        this.revision = 0;
    }

    /**
     * For device name "Counter" and employee name "Cashier" this gives "Counter: Cashier"; a null
     * part appears as the text null.
     */
    public final String getDisplayName() {
        return this.deviceName + ": " + this.employeeName;
    }

    @Override
    public final String toString() {
        return "DmUserLocal{deviceCode='" + this.deviceCode + "', deviceName='" + this.deviceName + "', Name='" + this.employeeName + "', revision=" + this.revision + ", tableId='" + this.tableId + "', tranid='" + this.tranid + "'" + '}';
    }

    /**
     * A new entry matches any device; otherwise the two device codes must be equal.
     */
    public final boolean isSameDevice(DeviceUser user) {
        return this.isNew() ? true : this.deviceCode.equals(user.deviceCode);
    }

    public final boolean isNew() {
        return TextUtils.isEmpty(this.deviceCode) && TextUtils.isEmpty(this.employeeName);
    }

    /**
     * Like isSameDevice, but compares against this device's code from the POS config, so a new
     * entry counts as owned by whichever device asks.
     */
    public final boolean isOwnDevice() {
        return this.isNew() ? true : App.getInstance().getPosConfig().getDeviceCode().equals(this.deviceCode);
    }

    public final String getDeviceCode() {
        return this.deviceCode;
    }

    /**
     * Unlike isOwnDevice, this has no shortcut for new entries: it is true only when the
     * configured device code equals this entry's code.
     */
    public final boolean isCurrentDevice() {
        String currentDeviceCode = App.getInstance().getPosConfig().getDeviceCode();
        return currentDeviceCode.equals(this.deviceCode);
    }

    public final long getTime() {
        return this.time;
    }

    public final String getDeviceName() {
        return this.deviceName;
    }

    public final String getEmployeeId() {
        return this.employeeId;
    }

    public final void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setTranId(String tranId) {
        this.tranId = this.tranid = tranId;
    }

    public final boolean isTranIdEmpty() {
        return TextUtils.isEmpty(this.tranId);
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }

    public final void setRevision(long revision) {
        this.revision = revision;
    }

    public final String getTranId() {
        return this.tranId;
    }

    public final String getTypeDevice() {
        return this.typeDevice;
    }

    public final void setTypeDevice(String typeDevice) {
        this.typeDevice = typeDevice;
    }

    /**
     * True when typeDevice is one of four fixed package names (two apps, each with a .debug
     * variant); null gives false.
     */
    public final boolean isFabiPdaApp() {
        return "com.norrevik.fabipda".equals(this.typeDevice) || "com.norrevik.fabipda.debug".equals(this.typeDevice) || "com.norrevik.fabiorder.debug".equals(this.typeDevice) || "com.norrevik.fabiorder".equals(this.typeDevice);
    }

    /**
     * True for one package name or its .debug variant; null gives false.
     */
    public final boolean isFabiApp() {
        return "com.norrevik.fabi.debug".equals(this.typeDevice) || "com.norrevik.fabi".equals(this.typeDevice);
    }

    public final String getMessage() {
        return this.message;
    }

    public final long getRevision() {
        return this.revision;
    }

    public final String getStoreUid() {
        return this.storeUid;
    }

    public final String getTableId() {
        return this.tableId;
    }
}
