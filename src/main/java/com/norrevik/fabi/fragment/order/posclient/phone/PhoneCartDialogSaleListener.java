/*
 * Whenever a sale row changes, all sale totals are recalculated first and only then are the dialog
 * views refreshed. This order means the refresh reads the recalculated figures.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import com.norrevik.fabi.holder.sale.SaleHolderListener;

public class PhoneCartDialogSaleListener implements SaleHolderListener {
    final PhoneCartDialogFragment fragment;

    public PhoneCartDialogSaleListener(PhoneCartDialogFragment phoneCartDialogFragment) {
        this.fragment = phoneCartDialogFragment;
    }

    @Override
    public final void onChanged() {
        this.fragment.getCartManager().getSale().recalculateAll();
        this.fragment.refreshViews();
    }
}
