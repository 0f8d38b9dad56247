// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// What a card read asks the reader for.
package com.mf.mpos.pub.param;

import com.mf.mpos.pub.CommEnum;

public class ReadCardParam {
    private byte cardTimeout = 60;
    private CommEnum.TRANSTYPE transType;
    private long amount;
    private byte pinInput;

    public void setCardTimeout(byte cardTimeout) {
        this.cardTimeout = cardTimeout;
    }

    public void setTransType(CommEnum.TRANSTYPE transType) {
        this.transType = transType;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setPinInput(byte pinInput) {
        this.pinInput = pinInput;
    }
}
