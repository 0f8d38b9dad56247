/*
 * One click listener class serves several buttons, each picked by an action code fixed at
 * construction.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.view.View;

public final class OrderClickListener implements View.OnClickListener {
    public final int action;
    public final OrderO2OClientFragment fragment;


    public OrderClickListener(OrderO2OClientFragment orderO2OClientFragment, int i) {
        this.action = i;
        this.fragment = orderO2OClientFragment;
    }

    public final void onClick(View view) {
        // Codes 0 to 3 clear the search, reload data, confirm orders and show the cancel-all
        // dialog. Any other code, such as 4 or -1, shows the confirm dialog.
        switch (this.action) {
            case 0:
                OrderO2OClientFragment.clearSearch(this.fragment);
                return;
            case 1:
                this.fragment.reloadData();
                return;
            case 2:
                this.fragment.confirmOrders();
                return;
            case 3:
                OrderO2OClientFragment.showCancelAllDialog(this.fragment);
                return;
            default:
                this.fragment.showConfirmDialog();
                return;
        }
    }
}
