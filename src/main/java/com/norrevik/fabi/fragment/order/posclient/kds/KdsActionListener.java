/*
 * Connects the request list's accept and deny buttons to the fragment. Accept becomes a "PROCESS"
 * action and deny becomes a "CANCEL" action for the same item, and both go through sendAction.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.holder.order.KitchenRequestListener;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

public class KdsActionListener implements KitchenRequestListener {
    final NotifiKDSClientFragment fragment;

    public KdsActionListener(NotifiKDSClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAccept(OrderSaleDetail item) {
        fragment.sendAction(item, "PROCESS");
    }

    @Override
    public final void onDeny(OrderSaleDetail item) {
        fragment.sendAction(item, "CANCEL");
    }
}
