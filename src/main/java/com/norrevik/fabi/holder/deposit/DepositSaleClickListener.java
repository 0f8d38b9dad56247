/*
 * Routes a click on a DepositItemHolder2 by kind: 0 calls increaseQuantity, and any other value
 * calls decreaseQuantity, each with the stored holder.
 */
package com.norrevik.fabi.holder.deposit;

import android.view.View;

public final class DepositSaleClickListener implements View.OnClickListener {
    public final int kind;
    public final DepositItemHolder2 holder;

    public DepositSaleClickListener(DepositItemHolder2 holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DepositItemHolder2.increaseQuantity(holder);
                break;

            default:
                DepositItemHolder2.decreaseQuantity(holder);
                break;
        }
    }
}
