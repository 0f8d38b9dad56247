/*
 * Quick quantity dialog that adds the confirmed amount to the sale's current quantity or subtracts
 * it, then writes the result into the quantity field as text.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

public class SaleDiscountSliderDialog extends QuickQuantityDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleDiscountSliderDialog(DialogEditSaleDetailFragment fragment, Context context, double currentQuantity) {
        super(context, currentQuantity);
        this.fragment = fragment;
    }

    @Override
    public final void onQuantityConfirmed(double amount, boolean increase) {
        double quantity = DialogEditSaleDetailFragment.getSale(this.fragment).getQuantity();
        if (increase) {
            DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setText("" + (quantity + amount));
            return;
        }
        // Subtraction stops at zero: quantity 2 minus 3 writes "0.0", while adding 3 to 2 writes
        // "5.0".
        double newQuantity = quantity - amount;
        if (newQuantity < 0.0d) {
            newQuantity = 0.0d;
        }
        DialogEditSaleDetailFragment.getQuantityEdit(this.fragment).setText("" + newQuantity);
    }
}
