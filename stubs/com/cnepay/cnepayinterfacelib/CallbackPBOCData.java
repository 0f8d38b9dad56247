// Stand-in for the cnepay mPOS interface library (com.cnepay.cnepayinterfacelib; not served by any registry), written
// from its callers.
// The host's answer to an online chip transaction.
package com.cnepay.cnepayinterfacelib;

public class CallbackPBOCData {
    private String authCode;
    private byte[] pbocData;

    public String getAuthCode() {
        return authCode;
    }

    public byte[] getPbocData() {
        return pbocData;
    }
}
