/*
 * Forwards a click on an OrderRowHolder view to one of its three static steps. Action 0 shows the
 * action layout, 1 hides it, and any other value confirms the order and then hides the layout.
 */
package com.norrevik.fabi.holder.order;

import android.view.View;

/**
 * Routes the row (0), cancel (1) and confirm (other) clicks of an {@code OrderRowHolder}.
 */
public final class OrderRowClickListener implements View.OnClickListener {

    public final int action;
    public final OrderRowHolder holder;

    public OrderRowClickListener(OrderRowHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // OrderRowHolder registers codes 0, 1 and 2. Code 2 reaches the default branch, as does
        // any unregistered value.
        switch (action) {
            case 0:
                OrderRowHolder.showDoLayout(holder);
                break;
            case 1:
                OrderRowHolder.hideDoLayout(holder);
                break;
            default:
                OrderRowHolder.confirmAndHide(holder);
                break;
        }
    }
}
