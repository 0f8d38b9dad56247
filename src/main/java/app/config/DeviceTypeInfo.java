/*
 * Carries a device type and its id as two strings, mapped to the JSON keys device_type and
 * device_type_id. It has plain getters and setters that do no checks, and both values stay null
 * until they are set or read from JSON.
 */
package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceTypeInfo implements Serializable {

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("device_type_id")
    private String deviceTypeId;

    public final String getDeviceType() {
        return deviceType;
    }

    public final String getDeviceTypeId() {
        return deviceTypeId;
    }

    public final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public final void setDeviceTypeId(String deviceType) {
        this.deviceTypeId = deviceType;
    }
}
