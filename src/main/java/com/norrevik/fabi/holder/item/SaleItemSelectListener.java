/*
 * Receives the topping that SaleItemHolder.notifyItemClick lets through its active and stock
 * checks.
 */
package com.norrevik.fabi.holder.item;

import com.norrevik.fabi.model.sale.SaleTopping;

public interface SaleItemSelectListener {
    void onSaleItemSelected(SaleTopping item);
}
