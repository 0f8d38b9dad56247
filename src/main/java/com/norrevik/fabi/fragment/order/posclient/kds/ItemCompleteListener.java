/*
 * Lets the order-grouped notification view mark an item done: the clicked SaleDetail2 is mapped
 * back to its OrderSaleDetail in the fragment's notification list and sent as a "DONE" action.
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.holder.order.ItemClickListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class ItemCompleteListener implements ItemClickListener {

    final NotifiKDSClientFragment fragment;

    public ItemCompleteListener(NotifiKDSClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(SaleDetail2 item) {
        // Nothing is sent when no notification item matches the clicked detail.
        if (NotifiKDSClientFragment.findMatchingItem(fragment, item) != null) {
            fragment.sendAction(NotifiKDSClientFragment.findMatchingItem(fragment, item), "DONE");
        }
    }
}
