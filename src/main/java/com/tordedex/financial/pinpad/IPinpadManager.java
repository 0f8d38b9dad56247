package com.tordedex.financial.pinpad;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import java.util.Map;

/**
 * The outcome comes through PinpadInputCallback: onInput on each key press with the running count,
 * onPinSuccess with PIN type, encrypted PIN and KSN, or onPinError with an error code and retry
 * count. cancelInputPin stops an entry in progress.
 */
public interface IPinpadManager {

    /**
     * 开始输入密码<br>
     *
     * @param bundle         包含参数：<br>
     *                       <p>
     *                       1.{@code Constant.KEY_PINPAD_TYPE} 类型是 tdes，des，aes，sm4，pinpad_type_pinBlock<br>
     *                       Constant.PINPAD_TYPE_TDES,<br>
     *                       Constant.PINPAD_TYPE_DES,<br>
     *                       <br>
     *                       2. 必须传 {@code Constant.KEY_PINPAD_PAN}<br>
     *                       卡号<br>
     *                       <br>
     *                       3. 必须传 {@code Constant.KEY_PINPAD_MODE}<br>
     *                       <br>
     *                       4. 必须传 {@code Constant.KEY_PINPAD_KEY_INDEX}<br>
     *                       密钥的索引<br>
     *                       <br>
     *                       5. 必须传 {@code Constant.KEY_PINPAD_EXPECTED_LENGTH}<br>
     *                       <br>
     *                       6. 必需传 {@code Constant.KEY_PINPAD_DUKPT_FLAG}<br>
     *                       1--使用dukpt，<br>
     *                       0--不使用dukpt<br>
     *                       <br>
     *                       7. 必需传 {@code Constant.KEY_PINPAD_DUKPT_KEY_INDEX}<br>
     *                       dukpt 密钥的索引<br>
     *                       <br>
     *                       8. 必需传 {@code Constant.KEY_PINPAD_TIMEOUT}<br>
     *                       超时时间<br>
     *                       <br>
     *                       9.可能要传 {@code Constant.KEY_PINPAD_ALGORITHM}<br>
     *                       算法<br>
     *                       <br>
     *                       10.可能要传 {@code Constant.KEY_PINPAD_TITLE}，<br>
     *                       标题<br>
     *                       例如：<br>
     *                       <p>
     *                       Bundle bundle = new bundle();<br>
     *                       bundle.putString(Constant.KEY_PINPAD_TYPE,Constant.PINPAD_TYPE_TDES);<br>
     *                       bundle.putString(Constant.KEY_PINPAD_PAN,"6200000000000000");<br>
     *                       bundle.putInt(Constant.KEY_PINPAD_TIMEOUT,30);<br>
     *                       bundle.putInt(Constant.KEY_PINPAD_MODE, 8);<br>
     *                       bundle.putInt(Constant.KEY_PINPAD_KEY_INDEX, 1);<br>
     *                       bundle.putIntArray(Constant.KEY_PINPAD_EXPECTED_LENGTH, new int[]{4, 5, 6, 8});<br>
     *                       bundle.putString(Constant.KEY_PINPAD_TITLE, "AMOUNT: 1.23");<br>
     * @param pinpadInputCallback 回调:按键输入onInput和密码错误onPinError<br>
     */
    public void startInputPin(Bundle bundle, PinpadInputCallback pinpadInputCallback) throws RemoteException;

    /**
     * Takes the same bundle keys as the overload above. mapViews lets the caller supply its own
     * keypad views by String name; PinViewEnum.getType gives button names such as "btn0" and
     * "btnConfirm".
     */
    public void startInputPin(Bundle bundle, Map<String, View> mapViews, PinpadInputCallback pinpadInputCallback) throws RemoteException;

    /**
     * 输入密码取消
     */
    public void cancelInputPin();
}
