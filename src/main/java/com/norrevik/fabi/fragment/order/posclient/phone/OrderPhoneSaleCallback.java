/*
 * Handles the local server's reply to a request whose success is treated as a merged order. Both
 * the reply and error paths first clear the fragment's pending-request flag and hide the progress.
 * An ok reply goes to the merge-success handler, and a reset reply opens the blocking dialog. A
 * lock conflict or any other failure is reported by toast.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

public class OrderPhoneSaleCallback implements LocalResponseCallback {
    final  OrderPhoneClientFragment fragment;
    public OrderPhoneSaleCallback(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public final void onResponse(SocketMessage result) {
        OrderPhoneClientFragment.clearRequestPending(fragment);
        fragment. dismissProgress();
        // The checks run in order: ok, then reset, then lock conflict. Anything else shows the raw
        // reply data.
        if (result.isOk()) {
            OrderPhoneClientFragment.onMergeOrderSuccess(fragment,result);
        } else if (result.isReset()) {
           OrderPhoneClientFragment.showBlockingDialog(fragment);
        } else if(result.isLockConflict()){
            ToastUtil.showToastText("Sale have voucher");
        } else {
            ToastUtil.showToastText(result.getData() + " M_M");
        }
    }

    @Override
    public final void onError(ApiException error) {
        OrderPhoneClientFragment.clearRequestPending(fragment);
        fragment. dismissProgress();
        ToastUtil.showToastText(error.getMessage());
    }
}
