package session;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Health of this device sent with each status report: screens, pending sync work, last errors
 * and network state.
 */
public class DeviceStatus implements Serializable {
    @SerializedName("display_second")
    private String displaySecond;
    @SerializedName("time_active")
    private long timeActive;
    @SerializedName("pending_sales")
    private int pendingSales;
    @SerializedName("last_log_type")
    private String lastLogType;
    @SerializedName("sale_error")
    private String saleError;
    @SerializedName("log_count")
    private int logCount;
    @SerializedName("time_update_data")
    private long timeUpdateData;
    @SerializedName("location")
    private String location;
    @SerializedName("network")
    private int network;

    public void setDisplaySecond(String displaySecond) {
        this.displaySecond = displaySecond;
    }

    public void setTimeActive(long timeActive) {
        this.timeActive = timeActive;
    }

    public void setPendingSales(int pendingSales) {
        this.pendingSales = pendingSales;
    }

    public void setLastLogType(String lastLogType) {
        this.lastLogType = lastLogType;
    }

    public void setSaleError(String saleError) {
        this.saleError = saleError;
    }

    public void setLogCount(int logCount) {
        this.logCount = logCount;
    }

    public void setTimeUpdateData(long timeUpdateData) {
        this.timeUpdateData = timeUpdateData;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNetwork(int network) {
        this.network = network;
    }
}
