// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

import com.elink.sdk.enums.YLChannel;

public class YLDeviceBaseInfo {
    private YLChannel deviceChannel;
    private String deviceName;
    private String deviceIndentifier;

    public void setDeviceChannel(YLChannel deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIndentifier() {
        return deviceIndentifier;
    }

    public void setDeviceIndentifier(String deviceIndentifier) {
        this.deviceIndentifier = deviceIndentifier;
    }
}
