// Stand-in for the MF mPOS card-reader SDK (com.mf.mpos; not served by any registry), written from its callers.
// The SDK's entry point. No reader is attached here: connecting fails, every exchange answers
// NOTCONNECT, and display/sound commands do nothing.
package com.mf.mpos.pub;

import android.content.Context;

import com.mf.mpos.pub.param.ReadCardParam;
import com.mf.mpos.pub.result.CalMacResult;
import com.mf.mpos.pub.result.CommResult;
import com.mf.mpos.pub.result.ConnectPosResult;
import com.mf.mpos.pub.result.GetDateTimeResult;
import com.mf.mpos.pub.result.GetEmvDataResult;
import com.mf.mpos.pub.result.GetEmvICDataResult;
import com.mf.mpos.pub.result.InputPinResult;
import com.mf.mpos.pub.result.LoadMainKeyResult;
import com.mf.mpos.pub.result.LoadWorkKeyResult;
import com.mf.mpos.pub.result.OpenCardReaderResult;
import com.mf.mpos.pub.result.ReadCardResult;
import com.mf.mpos.pub.result.ReadMagcardResult;
import com.mf.mpos.pub.result.ReadPosInfoResult;
import com.mf.mpos.pub.result.StartEmvResult;

import java.util.Locale;

public class Controler {
    public interface IControlerListener {
        void device_Plugin(String devicename);

        void device_Plugout(String devicename);
    }

    public static IControlerListener listener;
    public static Locale locale = Locale.getDefault();

    private static <T extends CommResult> T notConnected(T result) {
        result.commResult = CommEnum.COMMRET.NOTCONNECT;
        return result;
    }

    public static void Init(Context context, CommEnum.CONNECTMODE mode) {
    }

    public static void Init(Context context, CommEnum.CONNECTMODE mode, int deviceType) {
    }

    public static String SDKVer() {
        return "stand-in";
    }

    public static void openlog(boolean open) {
    }

    public static boolean posConnected() {
        return false;
    }

    public static ConnectPosResult connectPos(String address) {
        return notConnected(new ConnectPosResult());
    }

    public static void disconnectPos() {
    }

    public static void Destory() {
    }

    public static void ResetPos() {
    }

    public static void CancelComm() {
    }

    public static void EndEmv() {
    }

    public static void playAudio(byte type, byte count, int millis) {
    }

    public static void screen_show(String text, int seconds) {
    }

    public static void showQrCode(String content, byte seconds) {
    }

    public static CalMacResult CalMac(CommEnum.MACALG alg, byte[] data, int length) {
        return notConnected(new CalMacResult());
    }

    public static ReadPosInfoResult ReadPosInfo2() {
        return notConnected(new ReadPosInfoResult());
    }

    public static InputPinResult InputPin(byte mode, byte timeout, String pan) {
        return notConnected(new InputPinResult());
    }

    public static CommResult EmvDealOnlineRsp(boolean approved, byte[] data, int length) {
        return notConnected(new CommResult());
    }

    public static ReadMagcardResult ReadMagcard(CommEnum.READCARDTRACK track, CommEnum.PANMASK mask) {
        return notConnected(new ReadMagcardResult());
    }

    public static StartEmvResult StartEmv(long amount, long otherAmount, CommEnum.TRANSTYPE type, CommEnum.ECASHPERMIT ecash,
                                          CommEnum.EMVEXECTYPE exec, CommEnum.FORCEONLINE online) {
        return notConnected(new StartEmvResult());
    }

    public static GetEmvDataResult GetEmvData(CommEnum.TRANSTYPE type, boolean all) {
        return notConnected(new GetEmvDataResult());
    }

    public static GetEmvICDataResult GetEmvICData() {
        return notConnected(new GetEmvICDataResult());
    }

    public static OpenCardReaderResult OpenCardReader(String tip, long amount, int timeout, CommEnum.OPENCARDTYPE type, String extra) {
        return notConnected(new OpenCardReaderResult());
    }

    public static CommResult ICAidManage(CommEnum.ICAIDACTION action, byte[] aid) {
        return notConnected(new CommResult());
    }

    public static CommResult ICPublicKeyManage(CommEnum.ICPUBLICKEYACTION action, byte[] key) {
        return notConnected(new CommResult());
    }

    public static LoadWorkKeyResult LoadWorkKey(CommEnum.KEYINDEX index, CommEnum.WORKKEYTYPE type, byte[] keys, int length) {
        return notConnected(new LoadWorkKeyResult());
    }

    public static LoadMainKeyResult LoadMainKey(CommEnum.MAINKEYENCRYPT encrypt, CommEnum.KEYINDEX index, CommEnum.MAINKEYTYPE type,
                                                byte[] key1, byte[] key2, byte[] check) {
        return notConnected(new LoadMainKeyResult());
    }

    public static GetDateTimeResult GetDatetime() {
        return notConnected(new GetDateTimeResult());
    }

    public static ReadCardResult ReadCard(ReadCardParam param) {
        return notConnected(new ReadCardResult());
    }
}
