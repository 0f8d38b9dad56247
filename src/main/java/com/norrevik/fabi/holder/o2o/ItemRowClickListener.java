/*
 * Routes clicks from an order item row to OrderItemHolder: action 0 opens the note dialog, 1 adds
 * one to the quantity, and any other value subtracts one.
 */
package com.norrevik.fabi.holder.o2o;

import android.view.View;

public final class ItemRowClickListener implements View.OnClickListener {

    /**
     * ViewHolder to call back on events
     */
    public final OrderItemHolder holder;

    /**
     * OrderItemHolder uses 0 for the row, 1 for add and 2 for subtract.
     */
    public final int action;

    public ItemRowClickListener(OrderItemHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                OrderItemHolder.showNoteDialog(holder);
                break;
            case 1:
                OrderItemHolder.increaseQuantity(holder);
                break;
            default:
                OrderItemHolder.decreaseQuantity(holder);
                break;
        }
    }

}
