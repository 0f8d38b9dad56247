/*
 * Click listener that maps an action code, fixed at construction, to one of OrderHolder's four
 * static click methods.
 */
package com.norrevik.fabi.holder.debt;

import android.view.View;

public final class OrderClickHandler implements View.OnClickListener {
    public final int action;
    public final OrderHolder holder;

    public OrderClickHandler(OrderHolder holder,  int clicked) {
        this.action = clicked;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Codes 0, 1 and 2 pick unpaid, history and order, and every other code, such as the 3 on
        // OrderHolder's action view, runs onActionClicked. OrderHolder uses 2 for the row and 0 or
        // 1 for the unpaid layout, depending on the bound amounts.
        switch (action) {
            case 0:
                OrderHolder.onUnpaidClicked(holder);
                break;
            case 1:
                OrderHolder.onHistoryClicked(holder);
                break;
            case 2:
                OrderHolder.onOrderClicked(holder);
                break;
            default:
                OrderHolder.onActionClicked(holder);
                break;
        }
    }
}
