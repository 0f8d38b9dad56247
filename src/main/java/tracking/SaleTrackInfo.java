package tracking;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * The line details of the open sales sent to the server, stamped with the device and sync time.
 */
public class SaleTrackInfo implements Serializable {
    @SerializedName("company_uid")
    private String companyUid;
    @SerializedName("brand_uid")
    private String brandUid;
    @SerializedName("store_uid")
    private String storeUid;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("pos_name")
    private String posName;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("sync_time")
    private long syncTime;
    @SerializedName("trackings")
    private ArrayList trackings = new ArrayList();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setTrackings(ArrayList trackings) {
        this.trackings = trackings;
    }

    public String getStoreUid() {
        return storeUid;
    }

    public void setCompanyUid(String companyUid) {
        this.companyUid = companyUid;
    }

    public void setBrandUid(String brandUid) {
        this.brandUid = brandUid;
    }

    public void setStoreUid(String storeUid) {
        this.storeUid = storeUid;
    }
}
