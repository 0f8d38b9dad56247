/*
 * Dismiss listener that, when a dialog closes, hands the sale line and amount captured at
 * construction to BaseOrderAllNew.handleScaleResult.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.DialogInterface;

import com.norrevik.fabi.model.sale.SaleDetail2;

public final class SaleDismissListener implements DialogInterface.OnDismissListener {
    public final BaseOrderAllNew order;
    public final SaleDetail2 sale;
    /**
     * The amount is fixed when the listener is created and is not read again on dismiss.
     */
    public final double amount;


    public SaleDismissListener(BaseOrderAllNew order, SaleDetail2 sale, double amount) {
        this.order = order;
        this.sale = sale;
        this.amount = amount;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        BaseOrderAllNew.handleScaleResult(this.order, this.sale, this.amount);
    }
}
