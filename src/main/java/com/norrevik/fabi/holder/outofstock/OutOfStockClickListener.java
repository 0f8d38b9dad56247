/*
 * Routes clicks from an out-of-stock row to the holder's static handlers, choosing the handler by
 * a type code fixed at construction, so one instance can serve several views.
 */
package com.norrevik.fabi.holder.outofstock;

import android.view.View;

public final class OutOfStockClickListener implements View.OnClickListener {
    public final int type;
    public final OutOfStockHolder holder;

    public OutOfStockClickListener(OutOfStockHolder outOfStockHolder, int i) {
        this.type = i;
        this.holder = outOfStockHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                OutOfStockHolder.handleChildrenRowClick(this.holder);
                return;
            case 1:
                OutOfStockHolder.handleSegmentClick(this.holder, view);
                return;
            // Any type other than 0 or 1 opens the quantity dialog; the holder builds this branch
            // with 2.
            default:
                OutOfStockHolder.showQuantityDialog(this.holder);
                return;
        }
    }
}
