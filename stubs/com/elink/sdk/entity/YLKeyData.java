// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLKeyData {
    private String pinKeyData;
    private String macKeyData;
    private String track2KeyData;

    public String getPinKeyData() {
        return pinKeyData;
    }

    public String getMacKeyData() {
        return macKeyData;
    }

    public String getTrack2KeyData() {
        return track2KeyData;
    }
}
