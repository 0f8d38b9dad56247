package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

public class SaleDiscountSliderDialog extends QuickQuantityDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleDiscountSliderDialog(DialogEditSaleDetailFragment fragment, Context context, double d) {
        super(context, d);
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityConfirmed(double d, boolean increase) {
        double quantity = DialogEditSaleDetailFragment.getSale(this.fragment).getQuantity();
        if (increase) {
            DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setText("" + (quantity + d));
            return;
        }
        // Decreasing is floored at zero, so a quantity of 2 minus 3 shows 0. Increasing has no
        // upper bound here.
        double d2 = quantity - d;
        if (d2 < 0.0d) {
            d2 = 0.0d;
        }
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setText("" + d2);
    }
}
