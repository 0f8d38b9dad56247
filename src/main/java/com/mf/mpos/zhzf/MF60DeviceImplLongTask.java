/*
 * Performs the Controler calls behind each MF60 device operation and returns plain results (bytes,
 * result objects, CardInfo, codes or booleans) instead of invoking callbacks. Two pieces of state
 * link calls. startWaitingCard stores the SwipeCardBean whose amount startPBOCReadICData later
 * uses, so a card wait must come before an IC read. updateWorkingKey collects the PIN and MAC keys
 * across calls and loads them with the track key when type 3 arrives. Communication errors become
 * null, false or negative codes.
 */
package com.mf.mpos.zhzf;

import android.content.Context;

import com.cnepay.cnepayinterfacelib.CallbackPBOCData;
import com.cnepay.cnepayinterfacelib.CardInfo;
import com.cnepay.cnepayinterfacelib.DisplayLineBean;
import com.cnepay.cnepayinterfacelib.DisplayLinesListener;
import com.cnepay.cnepayinterfacelib.InputPinBean;
import com.cnepay.cnepayinterfacelib.NotifyPBOCData;
import com.cnepay.cnepayinterfacelib.SwipeCardBean;
import com.cnepay.cnepayinterfacelib.WorkKeyData;
import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.ConnectPosResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;
import com.mf.mpos.util.Misc;

public class MF60DeviceImplLongTask {
    private static final String TAG = "MF60DeviceImpl";
    /**
     * Replaced by copies of the received key data in updateWorkingKey and concatenated on the
     * type-3 call; each starts as a 20-byte array.
     */
    private byte[] pinkey = new byte[20];
    private byte[] macKey = new byte[20];
    private byte[] trackKey = new byte[20];
    /**
     * Set by startWaitingCard and read by startPBOCReadICData for the amount; null until the first
     * card wait.
     */
    SwipeCardBean last = null;

    public MF60DeviceImplLongTask(Context cxt) {

    }

    public byte[] calculateMac(String macKeyNo) {
        // The whole string is converted with Misc.asc2hex and the bytes become the MAC input for
        // the UPAY algorithm; any communication error gives null.
        byte[] macBlock = Misc.asc2hex(macKeyNo, macKeyNo.length(), 0);
        CalMacResult stRet = Controler.CalMac(CommEnum.MACALG.ENCRYPTION_MAC_UPAY, macBlock, macBlock.length);
        if (stRet.commResult.equals(CommEnum.COMMRET.NOERROR)) {
                return stRet.macvalue;
        } else {
            return null;
        }
    }

    public ConnectPosResult connectDevice(String devName, String mac) {
        // Only the MAC address is used; devName is ignored.
        return Controler.connectPos(mac);
    }

    public void displayLines(final DisplayLineBean bean, final DisplayLinesListener displayLinesListener) {

            displayLinesListener.success();
    }

    public ReadPosInfoResult getDeviceInfo() {

            return Controler.ReadPosInfo2();
    }

    public CardInfo inputPin(final InputPinBean bean) {

            // The timeout is narrowed to a byte, so for example 300 becomes 44; the first argument
            // is the fixed value 0x6.
            InputPinResult ret = Controler.InputPin((byte) 0x6, (byte) bean.timeout, bean.cardNum);
            if (ret.commResult.equals(CommEnum.COMMRET.NOERROR)) {

                CardInfo cardInfo = new CardInfo();
                if (ret.keyType == CommEnum.POSKEYTYPE.OK) {
                    // An empty entry (pwdLen 0) yields sixteen F characters instead of a PIN
                    // block; otherwise the block is converted with Misc.hex2asc. Any key result
                    // other than OK returns null.
                    if (ret.pwdLen == 0) {

                        cardInfo.setPass("FFFFFFFFFFFFFFFF");
                    } else {
                        cardInfo.setPass(Misc.hex2asc(ret.pinBlock));
                    }

                } else {
                    return null;
                }
                return cardInfo;
            } else {
                return null;
            }
    }

    public void interruptCMD() {

        // Cancels the pending exchange and then resets the terminal.
        Controler.CancelComm();
        Controler.ResetPos();
    }

    // ( IC卡和非接卡联机)
    public NotifyPBOCData onLineICProcess(CallbackPBOCData callbackPBOCDataListener) {

        // Only an auth code of exactly "00" is passed as true; anything else, including null, is
        // false. The host PBOC data and its length go with it.
        if (Controler.EmvDealOnlineRsp("00".equals(callbackPBOCDataListener.getAuthCode()),
                callbackPBOCDataListener.getPbocData(), callbackPBOCDataListener.getPbocData().length).commResult
                .equals(CommEnum.COMMRET.NOERROR)) {
            NotifyPBOCData notifyPBOCData = new NotifyPBOCData();
            return notifyPBOCData;
        } else {

            return null;
        }

    }

    public void pbocStop() {

        Controler.EndEmv();
    }

    public CardInfo startPBOCReadCipherData() {


        // Reads the combined tracks with no PAN masking; track 1 is set to an empty string because
        // only PAN, track 2 and track 3 are read.
        ReadMagcardResult stRet = Controler.ReadMagcard(CommEnum.READCARDTRACK.COMBINED_N, CommEnum.PANMASK.NOMASK);
        if (stRet.commResult.equals(CommEnum.COMMRET.NOERROR)) {
            CardInfo info = new CardInfo();
            info.setCardNo(stRet.sPan);
            info.setTrack2(stRet.sTrack2);
            info.setTrack3(stRet.sTrack3);
            info.setTrack1("");
            return info;
        }else{
            return null;
        }
    }
    /**
     * IC卡和非接卡读取数据
     */
    public CardInfo startPBOCReadICData() {

                // Requires startWaitingCard to have run first: with last still null this throws,
                // and a non-numeric amount makes Long.parseLong throw.
                long authamt = Long.parseLong(last.amount);
                CommEnum.TRANSTYPE tType = CommEnum.TRANSTYPE.FUNC_SALE;
                StartEmvResult stRet = Controler.StartEmv(authamt, 0, tType, CommEnum.ECASHPERMIT.FORBIT,
                        CommEnum.EMVEXECTYPE.FULL, CommEnum.FORCEONLINE.YES);
                if (stRet.commResult.equals(CommEnum.COMMRET.NOERROR)) {
                    // SUCC, ONLINE and ACCEPT all count as a readable card; any other outcome or a
                    // communication error returns null.
                    if (stRet.execResult.equals(CommEnum.STARTEMVRESULT.SUCC)
                            || stRet.execResult.equals(CommEnum.STARTEMVRESULT.ONLINE)
                            || stRet.execResult.equals(CommEnum.STARTEMVRESULT.ACCEPT)) {
                        // The TLV data and the IC fields (tag 5A PAN, 5F34 sequence number, 57
                        // track-2 equivalent) are fetched after the EMV start and each is
                        // converted to text with Misc.hex2asc.
                        GetEmvDataResult stRet2 = Controler.GetEmvData(tType, false);
                        GetEmvICDataResult stRet3 = Controler.GetEmvICData();
                        CardInfo cardInfo = new CardInfo();
                        cardInfo.setCardNo(Misc.hex2asc(stRet3.PAN_5A));
                        cardInfo.setCardSerial(Misc.hex2asc(stRet3.PANSN_5F34));
                        cardInfo.setTrack2(Misc.hex2asc(stRet3.TRACK2EQUDATA_57));
                        cardInfo.setIcData(Misc.hex2asc(stRet2.tlvData));
                        return cardInfo;
                    } else {

                        return null;
                    }
                } else {

                    return null;
                }

    }

    /**
     * 等待刷卡 将等待刷卡的结果返回
     *
     * @param lastx
     */
    public int startWaitingCard(SwipeCardBean lastx) {
        last=lastx;
        CommEnum.OPENCARDTYPE openCardType = CommEnum.OPENCARDTYPE.COMBINED;

        // Type 1, and any value other than 2 or 3, keeps COMBINED; 2 selects RFID and 3
        // MAG_IC_RFID.
        if (last.supportPayType == 1) {
            openCardType = CommEnum.OPENCARDTYPE.COMBINED;
        } else if (last.supportPayType == 2) {
            openCardType = CommEnum.OPENCARDTYPE.RFID;
        } else  if (last.supportPayType == 3) {
            openCardType = CommEnum.OPENCARDTYPE.MAG_IC_RFID;
        }
        OpenCardReaderResult stRet = Controler.OpenCardReader(" ", Long.parseLong(last.amount), (int) last.timeout,
                openCardType, "");
        if (stRet.commResult == CommEnum.COMMRET.NOERROR) {
                CommEnum.SWIPECARDTYPE ct = stRet.cardType;
                if( ct == CommEnum.SWIPECARDTYPE.MAGCARD ||
                        ct == CommEnum.SWIPECARDTYPE.ICCARD ||
                        ct == CommEnum.SWIPECARDTYPE.RFID )
                {
                    // Return codes: 1 magnetic stripe, 0 IC, -2 contactless, -998 for another card
                    // type and -999 when the exchange fails; the caller treats only -998 and -999
                    // as errors.
                    if(ct == CommEnum.SWIPECARDTYPE.MAGCARD ){
                        return 1;
                    }else if(ct == CommEnum.SWIPECARDTYPE.ICCARD){
                        return 0;

                    }else{
                        return -2;
                    }
                }else{
                    return -998;
                }

        } else {
                return -999;
        }

    }

    public boolean updateAid(String[] aid) {

        // Clears the stored AID list first; if that fails nothing is added and false is returned.
        if (!Controler.ICAidManage(CommEnum.ICAIDACTION.CLEAR, null).commResult.equals(CommEnum.COMMRET.NOERROR)) {
            return false;
        }

        String[] str = aid;

        // Each entry is converted with Misc.asc2hex and added in order; the first failure returns
        // false, leaving earlier entries on the device. An empty array leaves a cleared list and
        // returns true.
        for (int i = 0; i < str.length; i++) {
            if (!Controler.ICAidManage(CommEnum.ICAIDACTION.ADD, Misc.asc2hex(str[i], str[i].length(), 0)).commResult
                    .equals(CommEnum.COMMRET.NOERROR)) {

                return false;
            }

        }
        return true;
    }

    public boolean updateRid(String[] rid) {

        // Same clear-then-add sequence as updateAid, applied to the IC public keys.
        if (!Controler.ICPublicKeyManage(CommEnum.ICPUBLICKEYACTION.CLEAR, null).commResult
                .equals(CommEnum.COMMRET.NOERROR)) {
            return false;
        }

        String[] str = rid;
        for (int i = 0; i < str.length; i++) {
            if (!Controler.ICPublicKeyManage(CommEnum.ICPUBLICKEYACTION.ADD, Misc.asc2hex(str[i], str[i].length(), 0)).commResult
                    .equals(CommEnum.COMMRET.NOERROR)) {

                return false;
            }

        }
        return true;
    }

    /**
     * 更新工作密钥
     * @param workKeyData
     */
    public LoadWorkKeyResult updateWorkingKey(WorkKeyData workKeyData) {
                // Types 1 and 2 only copy the key into this object and return null without
                // touching the device; the caller treats that null as success.
                if(workKeyData.type==1){
                    pinkey=new byte[workKeyData.data.length];
                    System.arraycopy(workKeyData.data, 0, pinkey, 0, workKeyData.data.length);
                    return null;
                }else if(workKeyData.type==2){
                    macKey=new byte[workKeyData.data.length];
                    System.arraycopy(workKeyData.data, 0, macKey, 0, workKeyData.data.length);
                    return null;
                }else if(workKeyData.type==3){
                    trackKey=new byte[workKeyData.data.length];
                    System.arraycopy(workKeyData.data, 0, trackKey, 0, workKeyData.data.length);
                    // pin, mac and track keys are loaded together in one block
                    byte[] workkdata=new byte[pinkey.length+macKey.length+trackKey.length];
                    // Example: with 16-byte PIN, MAC and track keys the block is 48 bytes, with
                    // the MAC key at offset 16 and the track key at 32; an unsent type keeps its
                    // 20-byte starting array.
                    System.arraycopy(pinkey, 0, workkdata, 0, pinkey.length);
                    System.arraycopy(macKey, 0, workkdata, pinkey.length, macKey.length);
                    System.arraycopy(trackKey, 0, workkdata, pinkey.length+macKey.length, trackKey.length);

                    // The block is loaded at key index 0 as DOUBLEMAG work keys; this is the only
                    // non-null result the method returns.
                    return Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLEMAG, workkdata, workkdata.length);
                }
                // Any other type is ignored and also returns null.
                return null;

    }

}
