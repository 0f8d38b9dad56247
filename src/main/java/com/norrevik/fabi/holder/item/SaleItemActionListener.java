package com.norrevik.fabi.holder.item;

import com.norrevik.fabi.model.sale.SaleTopping;

/**
 * onSaleItemClick fires only for active, in-stock toppings. The delete action has no such check.
 */
public interface SaleItemActionListener {
    /**
     * Called when the sale topping is clicked
     */
    void onSaleItemClick(SaleTopping item);

    /**
     * Called when the delete button of the sale topping is clicked
     */
    void onSaleItemLongClick(SaleTopping item);
}
