/*
 * Callback for a local-server request from the phone order screen. Success calls
 * onBackPressFinishHidenKey on the host activity, and failure starts the retry flow.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import text.TextJoiner;

public class OrderPhoneServerCallback implements LocalResponseCallback {
    final OrderPhoneClientFragment fragment;

    public OrderPhoneServerCallback(OrderPhoneClientFragment orderPhoneClientFragment) {
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final void onResponse(SocketMessage socketMessage) {
        OrderPhoneClientFragment.getHostActivity(this.fragment).onBackPressFinishHidenKey(null);
    }

    @Override
    public final void onError(ApiException apiException) {
        // The pending flag is cleared before the destroyed check, so it is reset even when no UI
        // is shown.
        OrderPhoneClientFragment.clearRequestPending(this.fragment);
        if (!OrderPhoneClientFragment.getHostActivity(this.fragment).isDestroyed()) {
            // The message shows how many of the three attempts have failed
            PosHelper.toastWithError(apiException, TextJoiner.join(OrderPhoneClientFragment.getHostActivity(this.fragment).getString(R.string.lost_connect_local_pos_timeout).replace("#count", OrderPhoneClientFragment.getConnectRetryCount(this.fragment) + "/3"), " "));
            this.fragment.dismissProgress();
            OrderPhoneClientFragment.incrementConnectRetryCount(this.fragment);
            OrderPhoneClientFragment.showConnectRetryDialog(this.fragment);
        }
    }
}
