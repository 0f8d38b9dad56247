/*
 * Turns a card-read reply into public fields. loadFromMessageRecv stores the comm status and, only
 * for three specific message ids, parses the TLV body and copies the tags into typed fields:
 * numbers through big-endian decoding, some byte values as text directly and others through
 * Misc.hex2asc. isSucc, getCartTypeName and getCcardTypeCode then interpret cardType, while the
 * getters trim tracks to their reported lengths or slice the KSN. Each tag-backed field ends null,
 * 0 or false when its tag is absent.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.dorvafen.comm.ClickListener2;

import java.util.Locale;

public class ReadCardResult extends CommTLVResult {

    /**
     * Each constant's byte is the key looked up in the parsed TLV map, so changing one changes
     * which record fills the field; the int constructor narrows 0xff so Max holds the byte -1.
     */
    public static enum Tag {
        cardType((byte) 1),// 0:取消；1：刷卡；2：插卡；3：挥卡;4:强制IC卡;5:超时；6：读卡错误
        pan((byte) 2), // 卡号
        expData((byte) 3),
        serviceCode((byte) 4),
        track2Len((byte) 5),
        track3Len((byte) 6),
        track2((byte) 7),
        track3((byte) 8),
        randomdata((byte) 9),
        plaintlen((byte) 10),
        icData((byte) 11),
        fallback((byte) 12),
        pinLen((byte) 13),
        pinblock((byte) 14),
        pansn((byte) 15),
        ksn((byte) 16),
        mac((byte) 17),
        macrandom((byte) 18),
        encPAN((byte) 19),
        trackisplain((byte) 20),
        cardname((byte) 21),
        fallback_error((byte) 22),
        pin_ksn((byte) 23),
        ic_ksn((byte) 24),
        mag_ksn((byte) 25),
        mac_ksn((byte) 26),
        encryptPan((byte) 27),   // 密文卡号
        signData((byte) 28),    //  终端签名数据
        scanCode((byte) 29),    //  扫码
        traceNo((byte) 30),     //  流水号
        amount((byte) 31),      //  上送交易金额
        transType((byte) 32),   //  交易类型
        emvResult((byte) 33),
        encrypt5A57((byte) 34),  //  加密的 5A，57
        errorCode((byte) 35),   //  磁条卡，IC卡返回的错误码
        cvmResult((byte) 36),   //  CVM持卡人验证结果
        track1Len((byte) 37),   //  TK1长度
        track1((byte) 38),      //  TK1数据
        track2PlainLen((byte) 39),  //  二磁道明文长度
        track2Plain((byte) 40), //  二磁道明文数据
        Max((byte) 0xff);

        byte tag;

        private Tag(int tag) {
            this.tag = (byte) tag;
        }

        public byte toByte() {
            return tag;
        }
    }

    private static final String TAG = "ReadCardResult";

    public void loadFromMessageRecv(ClickListener2 recv) {
        commResult = recv.getCommResult();
        // Other message ids still update commResult but skip parsing, so every card field keeps
        // whatever it held before.
        if (recv.getMsgId() == 32777 || recv.getMsgId() == 32793 || recv.getMsgId() == 32787) {
            loadFromRecv(recv);

            cardType = GetInt(Tag.cardType);
            pan = GetString(Tag.pan);
            expData = GetString(Tag.expData);
            serviceCode = GetString(Tag.serviceCode);
            track2Len = GetInt(Tag.track2Len);
            track3Len = GetInt(Tag.track3Len);
            // Track, IC, PIN block and KSN tags are passed to Misc.hex2asc with a length of twice
            // their byte count, whereas pan, expData, ksn, mac and errorCode are raw bytes decoded
            // with the platform charset.
            track2 = GetStringHex2Asc(Tag.track2);
            track3 = GetStringHex2Asc(Tag.track3);
            randomdata = GetString(Tag.randomdata);
            // randomdata is read twice, once as raw text and once through hex2asc into
            // randomDataHex, so callers can pick either form.
            randomDataHex = GetStringHex2Asc(Tag.randomdata);
            plaintlen = GetInt(Tag.plaintlen);
            icData = GetStringHex2Asc(Tag.icData);
            pansn = GetStringHex2Asc(Tag.pansn);
            fallback = GetBoolean(Tag.fallback);
            pinLen = GetInt(Tag.pinLen);
            pinblock = GetStringHex2Asc(Tag.pinblock);
            ksn = GetString(Tag.ksn);
            mac = GetString(Tag.mac);
            macrandom = GetString(Tag.macrandom);
            trackisplain = GetBoolean(Tag.trackisplain);
            cardname = GetString(Tag.cardname);
            encPAN = GetStringHex2Asc(Tag.encPAN);
            fallback_error = GetInt(Tag.fallback_error);
            ic_ksn = GetStringHex2Asc(Tag.ic_ksn);
            pin_ksn = GetStringHex2Asc(Tag.pin_ksn);
            mac_ksn = GetStringHex2Asc(Tag.mac_ksn);
            mag_ksn = GetStringHex2Asc(Tag.mag_ksn);
            encryptPan = GetStringHex2Asc(Tag.encryptPan);
            signData = GetStringHex2Asc(Tag.signData);
            scanCode = GetStringHex2Asc(Tag.scanCode);
            traceNo = GetStringHex2Asc(Tag.traceNo);
            posInputAmount = GetStringHex2Asc(Tag.amount);
            transType = GetStringHex2Asc(Tag.transType);
            emvResult = GetInt(Tag.emvResult);
            encrypt5A57 = GetStringHex2Asc(Tag.encrypt5A57);
            errorCode = GetString(Tag.errorCode);
            cvmResult = GetInt(Tag.cvmResult);
            track1Len = GetInt(Tag.track1Len);
            track1 = GetStringHex2Asc(Tag.track1);
            track2PlainLen = GetInt(Tag.track2PlainLen);
            track2Plain = GetStringHex2Asc(Tag.track2Plain);

            // Only when the trackisplain tag is 1 are track2 and track3 cut to their length tags,
            // e.g. a 40-character track2 with track2Len 37 keeps its first 37 characters; a
            // shorter string or null is left alone.
            if (trackisplain) {
                if (track2 != null && track2.length() > track2Len)
                    track2 = track2.substring(0, track2Len);
                if (track3 != null && track3.length() > track3Len)
                    track3 = track3.substring(0, track3Len);
            }

        }
    }
    public boolean isSucc() {
        // Success needs both a NOERROR comm status and cardType 1, 2 or 3; forced IC (4), timeout
        // (5), read error (6), cancel (0) and unknown types all return false.
        if (commResult == CommEnum.COMMRET.NOERROR) {
            switch (cardType) {
                case 1: // 刷卡
                case 2: // 插卡
                case 3: // 挥卡
                    return true;
            }
        }
        return false;
    }

    public int cardType;
    public String pan;
    public String expData;
    public String serviceCode;
    public int track2Len;
    public int track3Len;
    public String track2;
    public String track3;
    public String randomdata;
    public String randomDataHex;
    public int plaintlen;
    public String icData;
    public String pansn;
    public boolean fallback;
    public int pinLen;
    public String pinblock;
    public String ksn;
    public String pin_ksn;
    public String mac_ksn;
    public String mag_ksn;

    public String encPAN;

    public String ic_ksn;
    public String mac;
    public String macrandom;
    public boolean trackisplain;
    public int fallback_error;          //回撤错误码
    public String cardname;     //持卡人姓名

    public String encryptPan;   //  密文卡号
    public String signData;     //  终端签名数据
    public String scanCode;     //  带返回的扫码
    public String traceNo;      //  交易流水号
    public String posInputAmount;      //  上送交易金额
    public String transType;    //  交易类型

    public int emvResult;

    public String encrypt5A57;  //  加密的 5A，57

    public String errorCode;    //  磁条卡，IC卡返回的错误码

    public int cvmResult;   //  CVM持卡人验证结果

    public int track1Len;    //  TK1长度
    public String track1;   //  TK1数据
    public int track2PlainLen;  //  二磁道明文长度
    public String track2Plain;  //  二磁道明文数据


    /**
     * Separate from posInputAmount: it is never filled from the reply and changes only through
     * setAmount.
     */
    private long amount;

    public int getFallback_error() {
        return fallback_error;
    }

    @Override
    public String toString() {
        return toString(this);
    }

    /**
     * Builds a multi-line summary of a subset of fields; null strings print as "null", and the
     * card type appears both as its number and through getCartTypeName.
     */
    public static String toString(ReadCardResult cardResult) {
        StringBuilder builder = new StringBuilder();
        builder.append("Communication results:" + cardResult.commResult.toDisplayName() + "\n");
        builder.append("Card type:" + cardResult.cardType + "\n");
        builder.append("Explanation by card type:" + cardResult.getCartTypeName() + "\n");
        builder.append("Whether FallBack:" + (cardResult.fallback ? "Yes" : "No") + "\n");
        builder.append("Main account:" + cardResult.pan + "\n");
        builder.append("Card validity:" + cardResult.expData + "\n");
        builder.append("Service code:" + cardResult.serviceCode + "\n");
        builder.append("Track 2 length:").append(cardResult.track2Len).append("\n");
        builder.append("Track 2 message:" + cardResult.track2 + "\n");
        builder.append("Track 3 length:").append(cardResult.track3Len).append("\n");
        builder.append("Track 3 message:" + cardResult.track3 + "\n");
        builder.append("Random data:" + cardResult.randomdata + "\n");
        builder.append("Card serial No.:" + cardResult.pansn + "\n");
        builder.append("IC card data:" + cardResult.icData + "\n");
        builder.append("PIN length:").append(cardResult.pinLen).append("\n");
        builder.append("PIN Ciphertext:" + cardResult.pinblock + "\n");
        return builder.toString();
    }

    public String getCartTypeName() {
        // Chinese labels are chosen when the controller locale's string contains "zh_CN", the
        // string form of Locale.CHINA, so zh_CN_#Hans matches but zh_TW does not; values outside 0
        // to 6 fall back to a formatted number.
        if (Controler.locale.toString().contains(Locale.CHINA.toString())) {
            switch (cardType) {
                case 1:
                    return "刷卡";
                case 2:
                    return "插卡";
                case 3:
                    return "挥卡";
                case 4:
                    return "强制IC卡";
                case 5:
                    return "超时";
                case 6:
                    return "读卡错误";
                case 0:
                    return "取消";
                default:
                    return String.format("用卡类型:%d", cardType);
            }
        } else {
            switch (cardType) {
                case 1:
                    return "Swipe card";
                case 2:
                    return "Insert card";
                case 3:
                    return "Swing card";
                case 4:
                    return "Force IC";
                case 5:
                    return "Timeout";
                case 6:
                    return "Error";
                case 0:
                    return "Canceled";
                default:
                    return String.format("Card Type:%d", cardType);
            }
        }
    }

    public int getCcardTypeCode() {
        // Swaps codes 6 and 8 and passes every other cardType through unchanged, so a read error
        // (6) is reported as 8 and a raw 8 as 6.
        if (cardType == 6)
            return 8;
        else if (cardType == 8)
            return 6;
        else
            return cardType;
    }

    //  借用ksn获取 psamID
    public String getPsamID() {
        // Returns the last 16 characters only when ksn is longer than 16; a ksn of exactly 16
        // characters, a shorter one, or null yields the empty string.
        if (ksn != null && ksn.length() > 16) {
            return ksn.substring(ksn.length() - 16);
        }
        return "";
    }

    //  根据磁道数据带的长度截取磁道内容
    public String getTrack2_byLen() {
        // Unlike the trim in loadFromMessageRecv, this cut applies whatever trackisplain says and
        // leaves the field itself unchanged; with track2Len 0 and a non-empty track2 it returns an
        // empty string.
        if (track2 != null && track2.length() > track2Len) {
            return track2.substring(0, track2Len);
        }
        return track2;
    }

    public String getTrack3_byLen() {
        // Applies the same length rule to track 3 with track3Len, again without changing the
        // field.
        if (track3 != null && track3.length() > track3Len) {
            return track3.substring(0, track3Len);
        }
        return track3;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
