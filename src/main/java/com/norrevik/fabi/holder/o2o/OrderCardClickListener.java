/*
 * Routes clicks on an order card to OrderHolder: action 0 opens the order, 1 confirms it, and any
 * other value cancels it.
 */
package com.norrevik.fabi.holder.o2o;

import android.view.View;

public final class OrderCardClickListener implements View.OnClickListener {

    /**
     * ViewHolder to call back on events
     */
    public final OrderHolder holder;

    /**
     * OrderHolder passes 0 for the whole card, 1 for confirm and 2 for cancel.
     */
    public final int action;

    public OrderCardClickListener(OrderHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                OrderHolder.onOpenClick(holder);
                break;
            case 1:
                OrderHolder.onConfirmClick(holder);
                break;
            default:
                OrderHolder.onCancelClick(holder);
                break;
        }
    }

}
