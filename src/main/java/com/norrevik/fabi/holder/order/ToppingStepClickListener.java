/*
 * Forwards a click on a ToppingConfirmHolder button: action 0 calls incrementCount, and any other
 * value calls decrementCount.
 */
package com.norrevik.fabi.holder.order;

import android.view.View;

/**
 * Routes the add (0) and sub (other) clicks of a {@code ToppingConfirmHolder} row.
 */
public final class ToppingStepClickListener implements View.OnClickListener {

    public final int action;
    public final ToppingConfirmHolder holder;

    public ToppingStepClickListener(ToppingConfirmHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // ToppingConfirmHolder wires add to 0 and sub to 1; 1 and any other code take the
        // decrement path.
        switch (action) {
            case 0:
                ToppingConfirmHolder.incrementCount(holder);
                break;
            default:
                ToppingConfirmHolder.decrementCount(holder);
                break;
        }
    }
}
