/*
 * Click listener that sends a DebtCountHolder click to the payment or debt action, using a code
 * fixed at construction.
 */
package com.norrevik.fabi.holder.debt;

import android.view.View;

public final class DebtCountClickHandler implements View.OnClickListener {
    public final int position;
    public final DebtCountHolder holder;

    public DebtCountClickHandler(DebtCountHolder holder, int clicked) {
        this.position = clicked;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 0 runs onPaymentClicked and any other value runs onDebtClicked; DebtCountHolder passes 0
        // for the row and 1 for its payment view.
        switch (position) {
            case 0:
                DebtCountHolder.onPaymentClicked(holder);
                break;
            default:
                DebtCountHolder.onDebtClicked(holder);
                break;
        }
    }
}
