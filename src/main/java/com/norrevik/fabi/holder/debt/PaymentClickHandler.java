/*
 * Click listener that sends a DebtPaidHolder click to delete or view, using a code fixed at
 * construction.
 */
package com.norrevik.fabi.holder.debt;

import android.view.View;

public final class PaymentClickHandler implements View.OnClickListener {
    public final int position;
    public final DebtPaidHolder holder;

    public PaymentClickHandler(DebtPaidHolder holder,  int clicked) {
        this.position = clicked;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 0 runs notifyDelete and every other value runs notifyView.
        switch (position) {
            case 0:
                DebtPaidHolder.notifyDelete(holder);
                break;
            default:
                DebtPaidHolder.notifyView(holder);
                break;
        }
    }
}
