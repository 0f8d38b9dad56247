/*
 * Forwards item taps from the item list to the fragment's item click handler. A tap passes false
 * and a long press passes true; the view argument is not used.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class PhoneOrderItemListener implements ItemActionListener {
    final OrderPhoneClientFragment fragment;
    public PhoneOrderItemListener(OrderPhoneClientFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public final void onItemClick(ItemDetail item, View view) {
        OrderPhoneClientFragment.onItemClicked(fragment,item,false);
    }

    @Override
    public final void onItemLongClick(ItemDetail item, View view) {
        OrderPhoneClientFragment.onItemClicked( fragment,item, true);
    }
}
