/*
 * Carries the result of one KDS action sent by the fragment's sendAction back to that fragment. It
 * keeps the item and action string so the response handler knows which list to update. Both the
 * success and the error path first close the progress indicator that sendAction opened.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

public class ActionResponseCallback implements LocalResponseCallback {

    final OrderSaleDetail item;
    final String action;
    final NotifiKDSClientFragment fragment;

    public ActionResponseCallback(NotifiKDSClientFragment fragment, OrderSaleDetail item, String action) {
        this.item = item;
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(SocketMessage socketMessage) {
        fragment.dismissProgress();
        // The stored action decides in handleActionResponse where the item is removed from: "DONE"
        // removes it from the notification list, and any other action removes it from the request
        // list.
        NotifiKDSClientFragment.handleActionResponse(fragment, socketMessage, item, action);
    }

    @Override
    public final void onError(ApiException error) {
        fragment.dismissProgress();
        ToastUtil.showToastText(error.getErrorMessage());
        NotifiKDSClientFragment.onActionError(fragment);
        error.getMessage();
    }
}
