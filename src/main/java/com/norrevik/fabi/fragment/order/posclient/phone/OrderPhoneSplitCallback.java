/*
 * Handles the local server's reply to a split-order request. The constructor takes the item list
 * the cart should keep. Only an ok reply replaces the cart items with that list, sets the order's
 * local revision from the reply, recalculates totals, finishes the change and refreshes the
 * summary. A reset reply opens the blocking dialog; other failures and errors show a toast.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

public class OrderPhoneSplitCallback implements LocalResponseCallback {
    final OrderPhoneClientFragment  fragment;
    final  ArrayList items;
    public OrderPhoneSplitCallback(OrderPhoneClientFragment fragment, ArrayList items) {
        this.fragment=fragment;
        this.items=items;
    }

    @Override
    public final void onResponse(SocketMessage result) {
        OrderPhoneClientFragment.clearRequestPending(fragment);
        fragment. dismissProgress();
        if (result.isOk()) {
            // Clearing and then calling addAll swaps the contents in place, so the cart keeps the
            // same list object.
            OrderPhoneClientFragment.getCart(fragment).getItems().clear();
            OrderPhoneClientFragment.getCart(fragment).getItems().addAll(items);
            OrderPhoneClientFragment.getCart(fragment).getOrder().setRevLocal(result.getUserClient().getRevision());
            // Recalculation runs after the items and revision are set, so the totals reflect only
            // the remaining items.
            OrderPhoneClientFragment.getCart(fragment).getOrder().recalculateAll();
            OrderPhoneClientFragment.getOrderChangeTracker(fragment).finishChange(OrderPhoneClientFragment.getCart(fragment).getOrder(), false);
            fragment. refreshCartSummary();
            ToastUtil.showToastResId(R.string.split_order_succss);
        } else if (result.isReset()) {
           OrderPhoneClientFragment.showBlockingDialog(fragment);
        } else {
            ToastUtil.showToastText("M_M");
        }
    }

    @Override
    public final void onError(ApiException error) {
        OrderPhoneClientFragment.clearRequestPending(fragment);
        fragment. dismissProgress();
        ToastUtil.showToastText(error.getMessage());
    }
}
