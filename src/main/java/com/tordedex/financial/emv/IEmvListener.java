package com.tordedex.financial.emv;

import android.os.Bundle;

import java.util.List;

/**
 * Callbacks raised during IEmvManager.startTransaction. IEmvManager has
 * setSelectApplicationResponse, setCardInfoResponse, setPinResponse and setOnlineResponse for the
 * selection, card confirmation, PIN and online requests below.
 */
public interface IEmvListener {
    /**
     * 内核类型 sdk回调
     *
     * @param kernel
     */
    public void onKernelType(int kernel);

    /**
     * 确认卡信息回调
     *
     * @param result
     * @param bundle
     */
    public void onConfirmCardInfo(int result, Bundle bundle);

    /**
     * 需要二次挥卡或插卡<br>
     */
    public void onSecondTapCard();

    /**
     * 有多个应用AID时，选择一个AID<br>
     *
     * @param appNameList
     * @param isFirstSelect
     */
    public void onSelectApplication(List<String> appNameList, boolean isFirstSelect);

    /**
     * 输入密码
     */
    public void onRequestInputPin(Bundle bundle);

    /**
     * 请求联机处理
     *
     * @param bundle
     */
    public void onRequestOnlineProcess(Bundle bundle);

    /**
     * EMV流程状态回调
     *
     * @param status
     * @param bundle
     */
    public void onEmvProcess(int status, Bundle bundle);

    /**
     * 交易结果回调
     *
     * @param result
     * @param bundle
     */
    public void onTransactionResult(int result, Bundle bundle);
}
