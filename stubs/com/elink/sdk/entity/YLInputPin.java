// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLInputPin {
    private int timeout;
    private String pan;

    public int getTimeout() {
        return timeout;
    }

    public String getPan() {
        return pan;
    }
}
