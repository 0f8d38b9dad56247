/*
 * Handles the local server's reply to sending the phone order. An ok reply clears the cached sale
 * and leaves the screen through the host. Any other reply shows the blocking dialog. On error, the
 * retry count is shown in a toast, then incremented, and the retry dialog follows.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.payorder.PayOrderManager;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import text.TextJoiner;
import com.norrevik.fabi.util.PosHelper;

public class PhoneOrderServerCallback implements LocalResponseCallback {
    final OrderPhoneClientFragment  fragment;
    public PhoneOrderServerCallback(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onResponse(SocketMessage result) {
        // The pending flag is cleared first on both paths, so a new request can start.
        OrderPhoneClientFragment.clearRequestPending(fragment);
        fragment. dismissProgress();
        if (result.isOk()) {
            new PayOrderManager( OrderPhoneClientFragment.getHostActivity(fragment)).clearCachedSale( OrderPhoneClientFragment.getCart(fragment).getOrder());
            OrderPhoneClientFragment.getHostActivity(fragment).onBackPressFinishHidenKey(null);
            return;
        }
        OrderPhoneClientFragment.showBlockingDialog(fragment);
    }
    @Override
    public final void onError(ApiException error) {
        OrderPhoneClientFragment.clearRequestPending(fragment);
        // A destroyed host ends the error path before any toast, dismiss or counter change.
        if ( OrderPhoneClientFragment.getHostActivity(fragment).isDestroyed()) {
            return;
        }
        String nosignServerLocal = OrderPhoneClientFragment.getHostActivity(fragment).getString(R.string.lost_connect_local_pos_timeout);
        // The count is formatted before it is incremented, so a count of 0 shows "0/3".
        nosignServerLocal = nosignServerLocal.replace("#count", OrderPhoneClientFragment.getConnectRetryCount(fragment) + "/3");
        PosHelper.toastWithError(error, TextJoiner.join(nosignServerLocal, " "));
        fragment. dismissProgress();
        OrderPhoneClientFragment.incrementConnectRetryCount(fragment);
        OrderPhoneClientFragment.showConnectRetryDialog(fragment);
    }
}
