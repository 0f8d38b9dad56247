// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

import com.elink.sdk.enums.YLCardType;

public class YLBackCardData {
    private YLCardType ylCardType;
    private YLEMVProgress emvProgressData;
    private YLTrackDataInfo trackDataInfo;

    public void setYlCardType(YLCardType ylCardType) {
        this.ylCardType = ylCardType;
    }

    public void setEmvProgressData(YLEMVProgress emvProgressData) {
        this.emvProgressData = emvProgressData;
    }

    public void setTrackDataInfo(YLTrackDataInfo trackDataInfo) {
        this.trackDataInfo = trackDataInfo;
    }
}
