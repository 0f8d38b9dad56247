/*
 * Parses a byte reply made of tag-length-value records into a map from tag byte to value bytes,
 * and offers typed readers over that map. Subclasses call loadFromRecv first and then read fields
 * with GetInt, GetBoolean, GetString or GetStringHex2Asc. Each reader returns 0, false or null
 * when its tag is absent. The map is never cleared, so repeated loads merge, and a later record
 * with the same tag replaces the earlier one.
 */
package com.mf.mpos.pub.result;

import android.util.Log;

import com.mf.mpos.util.Misc;
import com.dorvafen.comm.ClickListener2;

import java.util.HashMap;

/**
 * 通信结果类
 *
 */
public class CommTLVResult extends CommResult {

    HashMap<Byte, byte[]> data = new HashMap<Byte, byte[]>();

    public boolean GetBoolean(ReadCardResult.Tag tag) {
        return GetBoolean(tag.toByte());
    }

    public boolean GetBoolean(byte tag) {
        // True only when the value decodes to exactly 1; a missing tag or a value such as 2 gives
        // false.
        return GetInt(tag) == 1;
    }

    public int GetInt(ReadCardResult.Tag tag) {
        return GetInt(tag.toByte());
    }

    public int GetInt(byte tag) {
        return Bytes2Int(GetBytes(tag));
    }

    public String GetString(ReadCardResult.Tag tag) {

        return GetString(tag.toByte());
    }


    public String GetString(byte type) {
        if (GetBytes(type) != null)
            return new String(GetBytes(type));
        return null;
    }

    public String GetStringHex2Asc(ReadCardResult.Tag tag) {
        return GetStringHex2Asc(tag.toByte());
    }

    public String GetStringHex2Asc(byte tag) {
        byte[] bytes = GetBytes(tag);
        if (bytes != null)
            return Misc.hex2asc(bytes, bytes.length * 2, 0);
        return null;
    }


    public byte[] GetBytes(byte type) {
        if (data.containsKey(type))
            return data.get(type);
        return null;
    }

    // 解析 TLV：1 字节 tag，2 字节长度，随后为数据
    public void loadFromRecv(ClickListener2 recv) {
        byte[] datas = recv.getData();
        int pos = 0;
        while (pos < datas.length) {
            // A trailing fragment shorter than the 3-byte header stops parsing; records already
            // read stay in the map.
            if (datas.length - pos < 3) {
                Log.d("CommTLVResult", "loadFromRecv incomplete tlv header at pos:" + pos);
                break;
            }
            byte type = datas[pos];
            // The two length bytes are big-endian, e.g. 0x01 0x02 gives 258.
            int len = Bytes2Int(datas, pos + 1, 2);
            Log.d("CommTLVResult", "loadFromRecv len:" + len);
            pos += 3;
            // A length running past the end drops this record and stops, so no partial value is
            // stored.
            if (len > datas.length - pos) {
                Log.d("CommTLVResult", "loadFromRecv len exceeds remaining data:" + (datas.length - pos));
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(datas, pos, value, 0, len);
            data.put(Byte.valueOf(type), value);
            pos += len;
        }

    }

    public static int Bytes2Int(byte[] bytes) {
        if (bytes != null)
            return Bytes2Int(bytes, 0, bytes.length);
        return 0;
    }

    public static int Bytes2Int(byte[] bytes, int pos, int len) {
        if (bytes != null) {
            int ret = 0;
            for (int i = 0; i < len; i++) {
                byte b = bytes[pos + i];
                // Big-endian: each byte shifts the total by 8 bits, e.g. {0x00, 0x01, 0x2C} gives
                // 1*256+44 = 300; zero length gives 0, and beyond four bytes the high bytes are
                // lost to int wrap-around.
                ret = ret * 256 + (b & 0xff);
            }
            return ret;
        }
        return 0;
    }


}
