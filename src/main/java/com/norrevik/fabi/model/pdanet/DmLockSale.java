/*
 * Describes a lock that one device and employee hold on a table, exchanged as JSON with a source
 * of PDA or HOST_POS. The no-argument constructor stamps the lock with the local store, company,
 * brand, device and logged-in user read from the App's session objects, so callers mostly add
 * table, transaction and revision. Gson also runs that constructor when parsing, so keys missing
 * from the JSON keep those local values. listFromJson parses a JSON array of locks, toUserLocal
 * copies identity fields into a DmUserLocal, and isCurrentDevice and isFromHostPos let callers
 * tell a lock's owner.
 */
package com.norrevik.fabi.model.pdanet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.table.DmUserLocal;
import app.account.UserSession;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.config.SessionInfo;
import com.norrevik.fabi.model.store.StoreConfig;

public class DmLockSale implements Serializable
{
    /**
     * Values for the source field; isFromHostPos compares against SOURCE_HOST_POS.
     */
    public static String SOURCE_PDA = "PDA";
    public static String SOURCE_HOST_POS = "HOST_POS";
    public static String ACTION_DELETE = "DEL";
    @SerializedName("id")private String id;
    @SerializedName("revision")private long revision;
    @SerializedName("device_code")private String deviceCode;
    @SerializedName("device_name")private String deviceName;
    @SerializedName("type_device")private String typeDevice;
    @SerializedName("employee_id")private String employeeId;
    @SerializedName("employee_name")private String employeeName;
    @SerializedName("table_id")private String tableId;
    @SerializedName("area_id")private String areaId;
    @SerializedName("store_uid")private String storeUid;
    @SerializedName("company_uid")private String companyUid;
    @SerializedName("brand_uid")private String brandUid;
    @SerializedName("tran_id")private String tranId;
    @SerializedName("source")private String source;
    /**
     * Without SerializedName, Gson still reads and writes this under its field name.
     */
    private String remark;

    /**
     * Reads both the POS config and the local data store from App, so both must be ready before a
     * lock is built. typeDevice is set to this app's package name.
     */
    public DmLockSale()
    {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        UserSession userSession = App.getInstance().getLocalDataStore();
        this.storeUid = posConfig.getStoreUid();
        this.companyUid = posConfig.getCompanyUid();
        this.brandUid = posConfig.getBrandUid();
        this.deviceName = posConfig.getDeviceName();
        this.deviceCode = posConfig.getDeviceCode();
        this.employeeId = userSession.getId();
        this.employeeName = userSession.getDisplayName();
        this.typeDevice = App.getInstance().getPackageName();
    }

    /**
     * Null, empty or unparsable text gives an empty list, with the stack trace printed on a parse
     * failure.
     */
    public static ArrayList listFromJson(String paramString)
    {
        ArrayList localArrayList = new ArrayList();
        try
        {
            if (!TextUtils.isEmpty(paramString))
            {
                Type local1 = new TypeToken<List<DmLockSale>>()
                {
                }
                .getType();
                return (ArrayList)new Gson().fromJson(paramString, local1);
            }
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
        return localArrayList;
    }

    /**
     * Copies revision, table, store, device, employee, transaction and device type; id, area,
     * company, brand, source and remark are not carried over.
     */
    public DmUserLocal toUserLocal()
    {
        DmUserLocal localDmUserLocal = DmUserLocal.create();
        localDmUserLocal.setRevision(getRevision());
        localDmUserLocal.setTableId(getTableId());
        localDmUserLocal.setStoreUid(this.storeUid);
        localDmUserLocal.setDeviceCode(getDeviceCode());
        localDmUserLocal.setDeviceName(getDeviceName());
        localDmUserLocal.setEmployeeId(getEmployeeId());
        localDmUserLocal.setEmployeeName(getEmployeeName());
        localDmUserLocal.setTranId(getTranId());
        localDmUserLocal.setTypeDevice(this.typeDevice);
        return localDmUserLocal;
    }

    public String getRemark()
    {
        return this.remark;
    }

    public String getDeviceCode()
    {
        return this.deviceCode;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getEmployeeId()
    {
        return this.employeeId;
    }

    public String getEmployeeName() {
        return this.employeeName;
    }

    public String getId()
    {
        return this.id;
    }

    /**
     * Example: device name "Tab 2" and employee "An" give "Tab 2: An"; a null part is printed as
     * the text null.
     */
    public String getDeviceLabel()
    {
        return this.deviceName +": "+ this.employeeName;
    }

    public long getRevision() {
        return this.revision;
    }

    public String getTableId()
    {
        return this.tableId;
    }

    public String getTranId()
    {
        return this.tranId;
    }

    /**
     * Any other source, including null or SOURCE_PDA, gives false.
     */
    public boolean isFromHostPos()
    {
        return SOURCE_HOST_POS.equals(this.source);
    }

    /**
     * Compares against the local device code from SessionInfo. A lock whose deviceCode is null
     * never matches.
     */
    public boolean isCurrentDevice()
    {
        SessionInfo posConfig = App.getInstance().getPosConfig();
        return posConfig.getDeviceCode().equals(this.deviceCode);
    }

    public void setAreaId(String paramString)
    {
        this.areaId = paramString;
    }

    public void setDeviceCode(String paramString) {
        this.deviceCode = paramString;
    }

    public void setDeviceName(String paramString) {
        this.deviceName = paramString;
    }

    public void setEmployeeId(String paramString)
    {
        this.employeeId = paramString;
    }

    public void setEmployeeName(String paramString) {
        this.employeeName = paramString;
    }

    public void setId(String paramString)
    {
        this.id = paramString;
    }

    public void setRevision(long paramLong) {
        this.revision = paramLong;
    }

    public void setSource(String paramString)
    {
        this.source = paramString;
    }

    public void setTableId(String paramString) {
        this.tableId = paramString;
    }

    public void setTranId(String paramString)
    {
        this.tranId = paramString;
    }
}
