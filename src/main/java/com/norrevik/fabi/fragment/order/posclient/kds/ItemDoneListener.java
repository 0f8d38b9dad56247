/*
 * Lets the item-type-grouped notification view mark an item done: the selected SaleDetail2 is
 * mapped back to its OrderSaleDetail in the notification list and sent as "DONE".
 */
package com.norrevik.fabi.fragment.order.posclient.kds;

import com.norrevik.fabi.holder.order.ItemSelectListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

public class ItemDoneListener implements ItemSelectListener {
    final NotifiKDSClientFragment fragment;

    public ItemDoneListener(NotifiKDSClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(SaleDetail2 item) {
        // The selection is ignored when no notification item matches.
        if (NotifiKDSClientFragment.findMatchingItem(fragment, item) != null) {
            fragment.sendAction(NotifiKDSClientFragment.findMatchingItem(fragment, item), "DONE");
        }
    }
}
