/*
 * Routes a click on one of an order payment row's two buttons to that row's holder, and the action
 * code chosen at construction picks which call is made.
 */
package com.norrevik.fabi.holder.payment;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final int action;
    public final OrderPaymentHolder holder;

    public HolderClickListener(OrderPaymentHolder orderPaymentHolder, int i) {
        this.action = i;
        this.holder = orderPaymentHolder;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 marks the payment as not printed. Every other value prints it, so the 1 that
        // OrderPaymentHolder passes and any unexpected code take the print path.
        switch (this.action) {
            case 0:
                OrderPaymentHolder.markNotPrinted(this.holder);
                return;
            default:
                OrderPaymentHolder.print(this.holder);
                return;
        }
    }
}
