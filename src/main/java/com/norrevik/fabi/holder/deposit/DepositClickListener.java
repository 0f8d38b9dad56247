/*
 * Routes a click on a DepositSaleHolder view by kind: 0 calls openItem, and any other value calls
 * editItem with the stored holder.
 */
package com.norrevik.fabi.holder.deposit;

import android.view.View;

public final class DepositClickListener implements View.OnClickListener {
    public final int kind;
    public final DepositSaleHolder holder;

    public DepositClickListener(DepositSaleHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // DepositSaleHolder passes kind 0 for the row and 1 for its settings view.
        switch (kind) {
            case 0:
                DepositSaleHolder.openItem(holder);
                break;

            default:
                DepositSaleHolder.editItem(holder);
                break;
        }
    }
}
