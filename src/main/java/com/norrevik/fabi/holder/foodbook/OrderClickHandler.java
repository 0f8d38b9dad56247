/*
 * Sends a click to OrderBillHolder's handler chosen by the stored action: 0 opens the order, and
 * any other value creates a bill.
 */
package com.norrevik.fabi.holder.foodbook;

import android.view.View;

public final class OrderClickHandler implements View.OnClickListener {

    /**
     * Only 0 is checked; every other value, including 1, is treated as create bill.
     */
    public final int action;
    public final OrderBillHolder holder;

    public OrderClickHandler(OrderBillHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                OrderBillHolder.handleClick(holder);
                return;
            default:
                OrderBillHolder.handleCreateBill(holder);
        }
    }
}
