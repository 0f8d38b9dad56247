/*
 * Routes taps on product items to the order fragment's cart.
 */
package com.norrevik.fabi.fragment.o2o;

import android.view.View;

import com.norrevik.fabi.holder.item.ItemActionListener;
import com.norrevik.fabi.model.item.ItemDetail;

public class OrderItemClickListener implements ItemActionListener {
    final OrderO2OFragment fragment;

    public OrderItemClickListener(OrderO2OFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(ItemDetail item, View view) {
        OrderO2OFragment.addProductToCart(this.fragment, item);
    }

    @Override
    public final void onItemLongClick(ItemDetail item, View view) {
        OrderO2OFragment.addProductToCart(this.fragment, item);
    }
}
