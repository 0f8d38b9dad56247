package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.sale.SaleDetail2;

/**
 * Callback with a single method that receives a SaleDetail2, so a lambda can implement it.
 */
public interface SaleUpdateCallback {
    void onSaleUpdated(SaleDetail2 saleDetail);
}
