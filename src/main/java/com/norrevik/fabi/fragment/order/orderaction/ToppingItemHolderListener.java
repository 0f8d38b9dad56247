package com.norrevik.fabi.fragment.order.orderaction;

import com.norrevik.fabi.holder.sale.SaleToppingListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingItemHolderListener implements SaleToppingListener {
    final EditToppingNewFragment fragment;

    public ToppingItemHolderListener(EditToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(SaleTopping saleTopping) {
        // The topping's current quantity is the dialog's starting value.
        EditToppingNewFragment.showQuantityDialog(this.fragment, saleTopping, saleTopping.getQuantityValue());
    }

    @Override
    public final void onItemRemove(SaleTopping saleTopping) {
        // Toppings with a fixed quantity ignore removal. Otherwise the quantity is reduced, the
        // topping leaves the selection and the cart is redrawn.
        if (!this.fragment.isQuantityFixed(saleTopping)) {
            this.fragment.reduceToppingQuantity(saleTopping);
            EditToppingNewFragment.getSelectedDetails(this.fragment).remove(saleTopping);
            this.fragment.refreshCartView();
        }
    }
}
