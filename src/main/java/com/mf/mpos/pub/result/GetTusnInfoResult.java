/*
 * Decodes a device reply into three strings: it records the comm status, parses the TLV body into
 * the inherited map, then reads tags 1, 2 and 3 as text, leaving a field null when its tag is
 * absent.
 */
package com.mf.mpos.pub.result;

import com.dorvafen.comm.ClickListener2;

public class GetTusnInfoResult extends CommTLVResult {

    public static enum Tag {
        tusn((byte) 1), // 设备ID
        random((byte) 2), // 随机数
        sndata((byte) 3),
        Max((byte) 0xff);

        byte tag;

        private Tag(int tag) {
            this.tag = (byte) tag;
        }

        public byte toByte() {
            return tag;
        }
    }

    /**
     * Calling this twice merges both replies, because the inherited map is never cleared.
     */
    public void loadFromMessageRecv(ClickListener2 recv) {
        commResult = recv.getCommResult();
        loadFromRecv(recv);
        tusn = GetString(Tag.tusn.toByte());
        random = GetString(Tag.random.toByte());
        sndata = GetString(Tag.sndata.toByte());
    }

    public String tusn;
    public String random;
    public String sndata;


}
