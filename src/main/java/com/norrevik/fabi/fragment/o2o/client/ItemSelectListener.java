/*
 * Item action handler that passes the selected item to the fragment's addItemToCart.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemSelectListener implements ItemActionListener {

    final OrderO2OClientFragment fragment;

    public ItemSelectListener(OrderO2OClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ItemDetail item, View view) {
        OrderO2OClientFragment.addItemToCart(this.fragment, item);
    }

    @Override
    public void onItemLongClick(ItemDetail item, View view) {
        // A long press behaves exactly like a tap here, and the pressed view is never read by
        // either method.
        OrderO2OClientFragment.addItemToCart(this.fragment, item);
    }
}
