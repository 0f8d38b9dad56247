/*
 * Handles taps on topping rows in EditToppingNewFragment: a row tap opens the amount dialog, and a
 * delete tap removes the topping unless its quantity is fixed.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.holder.sale.ToppingListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingItemHolderListener implements ToppingListener {
    final EditToppingNewFragment fragment;

    public ToppingItemHolderListener(EditToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(SaleTopping saleTopping) {
        // The topping's note and current quantity are the dialog's starting values.
        EditToppingNewFragment.showAmountDialog(this.fragment, saleTopping, saleTopping.getNote());
    }

    @Override
    public final void onDeleteClick(SaleTopping saleTopping) {
        // For a removable topping, the quantity is reduced, the topping is dropped from the
        // selected details, and the cart view is redrawn, in that order.
        if (!this.fragment.isQuantityFixed(saleTopping)) {
            this.fragment.reduceToppingQuantity(saleTopping);
            EditToppingNewFragment.getSelectedDetails(this.fragment).remove(saleTopping);
            this.fragment.refreshCartView();
        }
    }
}
