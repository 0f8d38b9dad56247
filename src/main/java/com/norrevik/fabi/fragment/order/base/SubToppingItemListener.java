/*
 * Handles taps on selected sub-toppings: a click raises the topping's quantity through the
 * fragment, and a long click sets it to zero.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class SubToppingItemListener implements SaleItemActionListener {
    final SubToppingFragment fragment;

    public SubToppingItemListener(SubToppingFragment subToppingFragment) {
        this.fragment = subToppingFragment;
    }

    @Override // com.norrevik.fabi.holder.item.SaleItemActionListener
    public final void onSaleItemClick(SaleTopping saleTopping) {
        this.fragment.increaseItemQuantity(saleTopping);
    }

    @Override // com.norrevik.fabi.holder.item.SaleItemActionListener
    public final void onSaleItemLongClick(SaleTopping saleTopping) {
        // After zeroing, the whole selection list is redrawn and the add button refreshed, so the
        // button state follows the changed quantity.
        saleTopping.setQuantity(0.0d);
        SubToppingFragment.getSelectionAdapter(this.fragment).notifyDataSetChanged();
        this.fragment.refreshAddButton();
    }
}
