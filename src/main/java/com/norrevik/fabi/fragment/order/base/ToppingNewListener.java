package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.sale.AmountChecker;
import com.norrevik.fabi.model.sale.SaleTopping;

/**
 * Row callback for ToppingNewFragment. Price edits open the price dialog. Removals are ignored for
 * toppings whose quantity is fixed.
 */
public class ToppingNewListener implements AmountChecker {
    final ToppingNewFragment fragment;

    public ToppingNewListener(ToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEditPrice(SaleTopping saleTopping) {
        ToppingNewFragment.showPriceDialog(this.fragment, saleTopping, saleTopping.getDisplayPrice());
    }

    @Override
    public final void onRemove(SaleTopping saleTopping) {
        if (!this.fragment.isQuantityFixed(saleTopping)) {
            // The selected count drops before the item leaves the cart list, and the view redraws
            // only after both.
            this.fragment.decreaseSelected(saleTopping);
            ToppingNewFragment.getCartItems(this.fragment).remove(saleTopping);
            this.fragment.refreshCartView();
        }
    }
}
