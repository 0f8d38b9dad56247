/*
 * Forwards item taps on the order screen to BaseOrderAllNew.onItemSelected with the tapped view,
 * passing false for a plain click and true for a long click.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class BaseOrderItemListener implements ItemActionListener {
    final BaseOrderAllNew order;

    public BaseOrderItemListener(BaseOrderAllNew orderAllNew) {
        this.order = orderAllNew;
    }

    @Override
    public final void onItemClick(ItemDetail itemDetail, View view) {
        this.order.onItemSelected(itemDetail, false, view);
    }

    @Override
    public final void onItemLongClick(ItemDetail itemDetail, View view) {
        this.order.onItemSelected(itemDetail, true, view);
    }
}
