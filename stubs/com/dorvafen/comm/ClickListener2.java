// Stand-in for part of the MF mPOS card-reader SDK that the tree holds under the package com.dorvafen
// (not served by any registry), written from its callers in com.mf.mpos.pub.result: one message
// received from the reader, its id, how the exchange went, and its data.
package com.dorvafen.comm;

import com.mf.mpos.pub.CommEnum;

public class ClickListener2 {
    private final int msgId;
    private final CommEnum.COMMRET commResult;
    private final byte[] data;

    public ClickListener2(int msgId, CommEnum.COMMRET commResult, byte[] data) {
        this.msgId = msgId;
        this.commResult = commResult;
        this.data = data;
    }

    public int getMsgId() {
        return msgId;
    }

    public CommEnum.COMMRET getCommResult() {
        return commResult;
    }

    public byte[] getData() {
        return data;
    }

    /** The data read as one big-endian number. */
    public int getIntValue() {
        int value = 0;
        for (byte b : data) value = value * 256 + (b & 0xff);
        return value;
    }
}
