package com.norrevik.fabi.holder.order;

import android.view.View;

/**
 * Sends clicks to OrderItemHolder's static handlers by action code: 0 toggles, 1 increments, and
 * every other value decrements. Holder and code are final, fixed when the listener is built.
 */
public final class RequestClickListener implements View.OnClickListener {
    public final int action;
    public final OrderItemHolder holder;

    public RequestClickListener(OrderItemHolder orderItemHolder, int i) {
        this.action = i;
        this.holder = orderItemHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                OrderItemHolder.onToggleClick(this.holder);
                return;
            case 1:
                OrderItemHolder.onPlusClick(this.holder);
                return;
            default:
                OrderItemHolder.onMinusClick(this.holder);
                return;
        }
    }
}
