/*
 * Forwards item taps to boan.onItemSelected in the same way as BaseOrderItemClickListener: false
 * for a normal click, true for a long click, plus the tapped view.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class BaseOrderItemListener2 implements ItemActionListener {
    final BaseOrderAllNew boan;

    public BaseOrderItemListener2(BaseOrderAllNew boan) {
        this.boan = boan;
    }

    @Override
    public final void onItemClick(ItemDetail item, View sharedElement) {
        // No behaviour here differs from the other click listener.
        boan.onItemSelected(item, false, sharedElement);
    }

    @Override
    public final void onItemLongClick(ItemDetail item, View v) {
        boan.onItemSelected(item, true, v);
    }
}
