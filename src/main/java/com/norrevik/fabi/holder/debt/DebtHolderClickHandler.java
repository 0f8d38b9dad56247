/*
 * Click listener that sends a StoreHolder click to check-in or payment, using a code fixed at
 * construction.
 */
package com.norrevik.fabi.holder.debt;

import android.view.View;

public final class DebtHolderClickHandler implements View.OnClickListener {
    public final int position;
    public final StoreHolder holder;

    public DebtHolderClickHandler(StoreHolder holder,  int clickedStoreCheckIn) {
        this.position = clickedStoreCheckIn;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // 0 runs onCheckInClicked and any other value runs onPaymentClicked; StoreHolder uses 0
        // for the row and 1 for its check-in view.
        switch (position) {
            case 0:
                StoreHolder.onCheckInClicked(holder);
                break;
            default:
                StoreHolder.onPaymentClicked(holder);
                break;
        }
    }
}
