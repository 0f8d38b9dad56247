package com.norrevik.fabi.fragment.o2o;

import android.view.View;

/**
 * Buttons of the O2O order screen: 0 clears the search, 1 goes back, 2 confirms the orders onto a
 * table, 3 asks to cancel every request, 4 shows the items the buffet does not take.
 */
public final class OrderO2OClickListener implements View.OnClickListener {
    public final OrderO2OFragment fragment;
    public final int kind;

    public OrderO2OClickListener(OrderO2OFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                OrderO2OFragment.clearSearchText(fragment);
                return;
            case 1:
                OrderO2OFragment.hostActivity(fragment).onBackPressed();
                return;
            case 2:
                fragment.confirmO2oOrders();
                return;
            case 3:
                OrderO2OFragment.showCancelAllDialog(fragment);
                return;
            default:
                fragment.showConfirmDialog();
        }
    }
}
