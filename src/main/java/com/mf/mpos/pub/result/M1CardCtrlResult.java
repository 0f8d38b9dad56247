/*
 * Holds the reply to an operation selected by code. The caller sets code first, then
 * setMessageRecv reads either an integer into ret or raw bytes into data, depending on the group
 * the code falls in, and toString renders whichever field that same grouping picks.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.util.Misc;
import com.dorvafen.comm.ClickListener2;

public class M1CardCtrlResult extends CommResult {

    private byte code;
    private byte data[];
    private int ret;

    public byte getCode() {
        return code;
    }

    public void setCode(byte code) {
        this.code = code;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMessageRecv(ClickListener2 recv) {
        // Codes 3 and 7 take the byte payload; 1, 2, 4 to 6 and 8 to 12 take the integer; any
        // other code, including the default 0 when setCode was never called, leaves both fields
        // untouched.
        switch (code) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                ret = recv.getIntValue();
                break;
            case 3:
            case 7:
                data = recv.getData();
                break;
        }

    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // These case groups must stay in step with setMessageRecv; for an unlisted code the result
        // is an empty string.
        switch (code) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                builder.append(Integer.toString(ret));
                break;
            case 3:
            case 7:
                builder.append(Misc.hex2asc(data));
                break;
        }
        return builder.toString();
    }
}
