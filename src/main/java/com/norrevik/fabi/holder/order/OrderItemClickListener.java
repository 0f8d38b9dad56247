/*
 * Routes a cart row's button tap to CartItemHolder. Action 0 increases the count and every other
 * value decreases it.
 */
package com.norrevik.fabi.holder.order;

import android.view.View;

public final class OrderItemClickListener implements View.OnClickListener {
    public final CartItemHolder holder;
    public final int action;

    public OrderItemClickListener(CartItemHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch(this.action) {
            case 0:
                CartItemHolder.increaseCount(holder);
                break;
            // Any action other than 0, negative values included, decreases the count.
            default:
                CartItemHolder.decreaseCount(holder);
                break;
        }
    }
}
