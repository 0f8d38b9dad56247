/*
 * Forwards one click of a SaleItemHolder to one of its two static steps: action 0 calls increment
 * and any other value calls decrement.
 */
package com.norrevik.fabi.holder.order;

import android.view.View;

/**
 * Routes the two click actions (0 and other) of a {@code SaleItemHolder}.
 */
public final class ExpandClickListener implements View.OnClickListener {

    public final int action;
    public final SaleItemHolder holder;

    public ExpandClickListener(SaleItemHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The switch has only one explicit case, so any code other than 0 (for example 1 or -5)
        // takes the decrement path.
        switch (action) {
            case 0:
                SaleItemHolder.increment(holder);
                break;
            default:
                SaleItemHolder.decrement(holder);
                break;
        }
    }
}
