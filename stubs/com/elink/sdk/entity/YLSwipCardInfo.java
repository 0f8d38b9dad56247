// Stand-in for the elink mPOS SDK (com.elink.sdk; not served by any registry), written from its callers.
// Data carried by the reader calls.
package com.elink.sdk.entity;

public class YLSwipCardInfo {
    private int timeout;
    private String moneyNum;

    public int getTimeout() {
        return timeout;
    }

    public String getMoneyNum() {
        return moneyNum;
    }
}
