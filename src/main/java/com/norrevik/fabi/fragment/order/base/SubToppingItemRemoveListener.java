/*
 * Listener for the topping search results. It acts like SubToppingItemListener2, except that a
 * long click refreshes the search adapter instead of the topping adapter.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class SubToppingItemRemoveListener implements SaleItemActionListener {
    final SubToppingNewFragment fragment;

    public SubToppingItemRemoveListener(SubToppingNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSaleItemClick(SaleTopping saleTopping) {
        SubToppingNewFragment.incrementSaleTopping(fragment, saleTopping);
    }

    @Override
    public final void onSaleItemLongClick(SaleTopping saleTopping) {
        // The line is zeroed rather than removed, and the confirm button update runs after the
        // redraw.
        saleTopping.setQuantity(0.0);
        SubToppingNewFragment.getSearchAdapter(fragment).notifyDataSetChanged();
        fragment.updateConfirmButton();
    }
}
