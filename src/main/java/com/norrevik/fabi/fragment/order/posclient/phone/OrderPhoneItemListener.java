/*
 * Passes item taps and long presses from the item list to a single fragment handler. The boolean
 * flag tells them apart, false for a tap and true for a long press, and the clicked view is
 * ignored.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class OrderPhoneItemListener implements ItemActionListener {
    final OrderPhoneClientFragment fragment;

    public OrderPhoneItemListener(OrderPhoneClientFragment orderPhoneClientFragment) {
        this.fragment = orderPhoneClientFragment;
    }

    @Override
    public final void onItemClick(ItemDetail itemDetail, View view) {
        OrderPhoneClientFragment.onItemClicked(this.fragment, itemDetail, false);
    }

    @Override
    public final void onItemLongClick(ItemDetail itemDetail, View view) {
        OrderPhoneClientFragment.onItemClicked(this.fragment, itemDetail, true);
    }
}
