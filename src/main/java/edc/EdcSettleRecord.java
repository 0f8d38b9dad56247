package edc;

import com.google.gson.annotations.SerializedName;

/**
 * An EDC settlement queued when a shift closes (cloud sync type EDC_SETTLE_V2); CloudSyncUploader
 * reads store_id and device_id back from its JSON.
 */
public class EdcSettleRecord {

    @SerializedName("device_id")
    private final String deviceId;

    @SerializedName("store_id")
    private final String storeId;

    @SerializedName("pin_code")
    private final String pinCode;

    public EdcSettleRecord(String deviceId, String storeId, String pinCode) {
        this.deviceId = deviceId;
        this.storeId = storeId;
        this.pinCode = pinCode;
    }
}
