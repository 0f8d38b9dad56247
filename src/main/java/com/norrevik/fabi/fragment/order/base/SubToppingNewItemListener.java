/*
 * Handles taps on sub-topping items of a SubToppingFragment: a click raises the topping's
 * quantity, and a long click sets it to zero.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.holder.item.SaleItemActionListener;
import com.norrevik.fabi.model.sale.SaleTopping;

public class SubToppingNewItemListener implements SaleItemActionListener {
    final SubToppingFragment fragment;

    public SubToppingNewItemListener(SubToppingFragment subToppingFragment) {
        this.fragment = subToppingFragment;
    }

    @Override // com.norrevik.fabi.holder.item.SaleItemActionListener
    public final void onSaleItemClick(SaleTopping saleTopping) {
        this.fragment.increaseItemQuantity(saleTopping);
    }

    @Override // com.norrevik.fabi.holder.item.SaleItemActionListener
    public final void onSaleItemLongClick(SaleTopping saleTopping) {
        // After zeroing, notifyDataSetChanged redraws the whole item list, since no changed
        // position is known here, and the add button is refreshed to follow the new quantity.
        saleTopping.setQuantity(0.0d);
        SubToppingFragment.getItemAdapter(this.fragment).notifyDataSetChanged();
        this.fragment.refreshAddButton();
    }
}
