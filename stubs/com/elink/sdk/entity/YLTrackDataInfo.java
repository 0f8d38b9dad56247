// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLTrackDataInfo {
    private String secondTrack;
    private String thirdTrack;

    public void setSecondTrack(String secondTrack) {
        this.secondTrack = secondTrack;
    }

    public void setThirdTrack(String thirdTrack) {
        this.thirdTrack = thirdTrack;
    }
}
