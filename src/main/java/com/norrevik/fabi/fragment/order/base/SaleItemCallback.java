/*
 * Single-method callback reporting an updated sale line.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.sale.SaleDetail2;

public interface SaleItemCallback {
    void onSaleUpdated(SaleDetail2 sale);
}
