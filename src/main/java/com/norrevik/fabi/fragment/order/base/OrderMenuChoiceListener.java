/*
 * View-state callback that refreshes the OrderMenuChoice order display on both load and reset,
 * handling the two events the same way.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.customview.ViewStateCallback;

public class OrderMenuChoiceListener implements ViewStateCallback {
    final OrderMenuChoice menu;

    public OrderMenuChoiceListener(OrderMenuChoice fragment) {
        this.menu = fragment;
    }

    @Override
    public final void onLoad() {
        this.menu.onOrderUpdated();
    }

    @Override
    public final void onReset() {
        this.menu.onOrderUpdated();
    }
}
