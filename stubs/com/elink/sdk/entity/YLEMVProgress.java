// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLEMVProgress {
    private String panSerialNO;
    private String cardExpired;
    private String tlv;
    private String track2data;
    private String ylPan;

    public void setPanSerialNO(String panSerialNO) {
        this.panSerialNO = panSerialNO;
    }

    public void setCardExpired(String cardExpired) {
        this.cardExpired = cardExpired;
    }

    public void setTlv(String tlv) {
        this.tlv = tlv;
    }

    public void setTrack2data(String track2data) {
        this.track2data = track2data;
    }

    public void setYlPan(String ylPan) {
        this.ylPan = ylPan;
    }
}
