package tracking;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Snapshot of the open sales of this device sent to the server: counts, totals and one
 * SaleTrackingItem per open sale, stamped with the device and the sync time.
 */
public class SaleTrack implements Serializable {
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
    @SerializedName("sale_count")
    private int saleCount;
    @SerializedName("table_count")
    private int tableCount;
    @SerializedName("total_people")
    private long totalPeople;
    @SerializedName("total_amount")
    private double totalAmount;
    @SerializedName("sales")
    private ArrayList<SaleTrackingItem> items = new ArrayList<>();

    /** Number of open sales counted. */
    public int getCount() {
        return saleCount;
    }

    public ArrayList<SaleTrackingItem> getItems() {
        return items;
    }

    public long getTotalPeople() {
        return totalPeople;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setTableCount(int tableCount) {
        this.tableCount = tableCount;
    }

    public void setTotalPeople(long totalPeople) {
        this.totalPeople = totalPeople;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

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
