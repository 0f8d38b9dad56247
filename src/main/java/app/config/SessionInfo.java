package app.config;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.PrefsHelper;

import java.io.Serializable;
import java.util.TimeZone;

/**
 * The device record of this POS as the server registers it (ids of company, brand and store, device
 * code, token) together with the device's PosSettings. It is read from and written to JSON through
 * the SerializedName names and kept in the preferences under "KEY_DEVICE_POS", encoded with
 * KeyboardUtils.encode like the other stored sessions.
 */
public class SessionInfo implements Serializable {

    public static final String KEY_DEVICE_POS = "KEY_DEVICE_POS";

    /**
     * The main POS of a store. CreateDeviceFragment offers no delete for it.
     */
    public static final String FIXED_DEVICE_TYPE = "POS";

    public static final String TYPE_PDA = "PDA";

    @SerializedName("id")
    private String deviceUid;
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("city_uid")
    private String cityUid;
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("brand_id")
    private String brandId;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("branch_id")
    private String branchId;
    @SerializedName("branch_code")
    private String branchCode;
    @SerializedName("branch_label")
    private String branchLabel;
    @SerializedName("shop_id")
    private String shopId;
    @SerializedName("store_code")
    private String storeCode;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("pos_id")
    private String posId;
    @SerializedName("pos_uid")
    private String posUid;
    @SerializedName("pos_code")
    private String posCode;
    @SerializedName("pos_parent")
    private String posParent;
    @SerializedName("pos_name")
    private String posName;
    @SerializedName("fb_store_id")
    private String fbStoreId;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("account_id")
    private String accountId;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_code")
    private String deviceCode;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("device_type")
    private String deviceType;
    @SerializedName("device_model")
    private String deviceModel;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_mac")
    private String deviceMac;
    @SerializedName("device_key")
    private String deviceKey;
    @SerializedName("version_app")
    private String appVersion;
    @SerializedName("ip_local")
    private String ipLocal;
    @SerializedName("server_ip")
    private String serverIp;
    @SerializedName("server_time")
    private long serverTime = 0;
    @SerializedName("status")
    private int status = 0;
    @SerializedName("time_zone")
    private String timeZone;
    @SerializedName("time_update")
    private String timeUpdate;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("session_id")
    private String sessionId;
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("area_id")
    private String areaId;
    @SerializedName("shift_id")
    private String shiftId;
    @SerializedName("amount_adjustment")
    private String amountAdjustment;
    @SerializedName("source_sale")
    private String sourceSale;
    @SerializedName("channel")
    private String channel;
    @SerializedName("category")
    private String category;
    @SerializedName("currency")
    private String currency = "VND";
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_uid")
    private String userUid;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("employee_id")
    private String employeeId;
    @SerializedName("employee_uid")
    private String employeeUid;
    @SerializedName("pin_code")
    private String pinCode;
    @SerializedName("stamp_id")
    private String stampId;
    @SerializedName("trace_no")
    private String traceNo;
    @SerializedName("base_number")
    private int baseNumber = 0;
    @SerializedName("session_prefix")
    private String sessionPrefix = "";
    @SerializedName("product_code")
    private String productCode;
    @SerializedName("store_host")
    private String storeHost;
    @SerializedName("mt_encrypt")
    private String mtEncrypt;
    @SerializedName("session_encrypt")
    private String sessionEncrypt;
    @SerializedName("ipos_encrypt")
    private String iposEncrypt;
    @SerializedName("extra_data")
    private PosSettings settings = new PosSettings();
    @SerializedName("device_status")
    private session.DeviceStatus deviceStatus;

    /**
     * Reads the stored device record. Nothing stored, or data that does not parse, gives an empty
     * record with default settings.
     */
    public static SessionInfo getInstance() {
        SessionInfo info = null;
        String raw = App.getInstance().getPrefs().getString(KEY_DEVICE_POS, "");
        if (!TextUtils.isEmpty(raw)) {
            try {
                info = new Gson().fromJson(KeyboardUtils.decode(raw), SessionInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (info == null) {
            info = new SessionInfo();
        }
        if (info.settings == null) {
            info.settings = new PosSettings();
        }
        return info;
    }

    /**
     * Drops the stored device record and reloads the app's copy, which is then empty.
     */
    public static void clear() {
        App.getInstance().getPrefs().remove(KEY_DEVICE_POS);
        App.getInstance().loadPosConfig();
    }

    /**
     * Stores this record. App keeps its own copy until loadPosConfig runs again.
     */
    public final void save() {
        PrefsHelper prefs = App.getInstance().getPrefs();
        prefs.putString(KEY_DEVICE_POS, KeyboardUtils.encode(new Gson().toJson(this)));
    }

    /**
     * Fills what a registration request reports about this device itself.
     */
    public final void initDefaults() {
        deviceModel = Build.MODEL;
        appVersion = KeyboardUtils.getAppVersion(App.getInstance());
        timeZone = TimeZone.getDefault().getID();
    }

    public final PosSettings getSettings() {
        return settings;
    }

    public final void setSettings(PosSettings settings) {
        this.settings = settings;
    }

    /**
     * The store's own settings come with the store data, not with the device record.
     */
    public final StoreConfig getStoreConfig() {
        StoreInfo store = App.getInstance().getPosData();
        return store != null && store.getExtraData() != null ? store.getExtraData() : new StoreConfig();
    }

    public final boolean isPosMini() {
        return settings.isPosMini();
    }

    public final boolean isPdaMode() {
        return TYPE_PDA.equals(deviceType);
    }

    public final boolean isPosEnabled() {
        return FIXED_DEVICE_TYPE.equals(deviceType);
    }

    /**
     * The main POS of the store, which the other devices of the store connect to.
     */
    public final boolean isServerMode() {
        return settings.isDeviceTypeOne();
    }

    /**
     * A POS that works as a client of the store's main POS.
     */
    public final boolean isPosClient() {
        return settings.isDeviceTypeTwo();
    }

    /**
     * Only the main device answers calls from the other stations.
     */
    public final boolean isCallingStation() {
        return !isPosClient();
    }

    public final boolean isTableOrderMode() {
        return settings.isNewRestaurantInterface();
    }

    public final boolean isViceScreenEnabled() {
        return settings.isDualScreenEnable();
    }

    public final boolean isPrintLabelEnabled() {
        return settings.isAllowPrintLabel();
    }

    public final boolean isMomoAioEnabled() {
        return settings.isNewPaymentMomo();
    }

    public final String getEdcDeviceId() {
        return settings.getEdcDevice();
    }

    public final boolean isAutoSendQrToEdc() {
        return settings.isDefaultQrOnEdc();
    }

    public final String getDisplayQrType() {
        return settings.getDisplayQrType();
    }

    public final String getDisplayDeviceType() {
        return settings.getDisplayDeviceType();
    }

    public final int getServerType() {
        return settings.getDeviceType();
    }

    /**
     * Server clock in milliseconds as last reported with the device record; 0 when unknown.
     */
    public final long getServerTime() {
        return serverTime;
    }

    public final String getDeviceUid() {
        return deviceUid;
    }

    public final String getCompanyUid() {
        return companyUid;
    }

    public final String getBrandUid() {
        return brandUid;
    }

    public final String getStoreUid() {
        return storeUid;
    }

    public final String getCityUid() {
        return cityUid;
    }

    public final String getCompanyId() {
        return companyId;
    }

    public final void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public final String getBrandId() {
        return brandId;
    }

    public final void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public final String getStoreId() {
        return storeId;
    }

    public final void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public final String getBranchId() {
        return branchId;
    }

    public final String getBranchCode() {
        return branchCode;
    }

    public final String getBranchLabel() {
        return branchLabel;
    }

    public final String getShopId() {
        return shopId;
    }

    public final String getStoreCode() {
        return storeCode;
    }

    public final String getCompanyName() {
        return companyName;
    }

    public final String getBrandName() {
        return brandName;
    }

    public final String getStoreName() {
        return storeName;
    }

    public final String getPosId() {
        return posId;
    }

    public final void setPosId(String posId) {
        this.posId = posId;
    }

    public final String getPosUid() {
        return posUid;
    }

    public final String getPosCode() {
        return posCode;
    }

    public final String getPosParent() {
        return posParent;
    }

    public final String getPosName() {
        return posName;
    }

    public final String getFbStoreId() {
        return fbStoreId;
    }

    public final String getMerchantId() {
        return merchantId;
    }

    public final String getAccountId() {
        return accountId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceCode() {
        return deviceCode;
    }

    public final void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public final String getDeviceName() {
        return deviceName;
    }

    public final void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public final String getDeviceType() {
        return deviceType;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final String getDeviceModel() {
        return deviceModel;
    }

    public final String getDeviceToken() {
        return deviceToken;
    }

    public final String getDeviceMac() {
        return deviceMac;
    }

    public final String getDeviceKey() {
        return deviceKey;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final String getIpLocal() {
        return ipLocal;
    }

    public final void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public final int getStatus() {
        return status;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public final void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public final void setDeviceStatus(session.DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final String getClientId() {
        return clientId;
    }

    public final String getAreaId() {
        return areaId;
    }

    public final String getShiftId() {
        return shiftId;
    }

    public final String getAmountAdjustment() {
        return amountAdjustment;
    }

    public final String getSourceSale() {
        return sourceSale;
    }

    public final String getChannel() {
        return channel;
    }

    public final String getCategory() {
        return category;
    }

    public final String getCurrency() {
        return currency;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getUserUid() {
        return userUid;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getEmployeeId() {
        return employeeId;
    }

    public final String getEmployeeUid() {
        return employeeUid;
    }

    public final String getPinCode() {
        return pinCode;
    }

    public final String getStampId() {
        return stampId;
    }

    public final String getTraceNo() {
        return traceNo;
    }

    public final int getBaseNumber() {
        return baseNumber;
    }

    public final String getSessionPrefix() {
        return sessionPrefix;
    }

    public final String getProductCode() {
        return productCode;
    }

    public final String getStoreHost() {
        return storeHost;
    }

    public final String getMtEncrypt() {
        return mtEncrypt;
    }

    public final String getSessionEncrypt() {
        return sessionEncrypt;
    }

    public final String getIposEncrypt() {
        return iposEncrypt;
    }
}
