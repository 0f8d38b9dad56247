/*
 * Sends clicks on a topping row back to its ToppingNewFragment. A tap opens the price dialog with
 * the topping's own note, and a delete removes the topping from the cart.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.sale.ToppingListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class ToppingNewListener implements ToppingListener {
    final ToppingNewFragment fragment;

    public ToppingNewListener(ToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(SaleTopping saleTopping) {
        ToppingNewFragment.showPriceDialog(this.fragment, saleTopping, saleTopping.getNote());
    }

    @Override
    public final void onDeleteClick(SaleTopping saleTopping) {
        // A topping with a fixed quantity ignores delete. Otherwise renderCart runs last, so the
        // view shows the lowered count and the removal together.
        if (!this.fragment.isQuantityFixed(saleTopping)) {
            this.fragment.decreaseSelected(saleTopping);
            ToppingNewFragment.getCartItems(this.fragment).remove(saleTopping);
            this.fragment.renderCart();
        }
    }
}
