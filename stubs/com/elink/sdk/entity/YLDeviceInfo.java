// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLDeviceInfo {
    private String deviceModel;
    private String userSoftVer;
    private String hardwareSN;
    private String custormerSN;
    private String deviceType;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setUserSoftVer(String userSoftVer) {
        this.userSoftVer = userSoftVer;
    }

    public void setHardwareSN(String hardwareSN) {
        this.hardwareSN = hardwareSN;
    }

    public void setCustormerSN(String custormerSN) {
        this.custormerSN = custormerSN;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
