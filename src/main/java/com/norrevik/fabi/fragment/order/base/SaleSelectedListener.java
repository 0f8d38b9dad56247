/*
 * Single-method callback that receives the SaleDetail2 line the user chose.
 */
package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.model.sale.SaleDetail2;

public interface SaleSelectedListener
{
    public abstract void onSaleSelected(SaleDetail2 saledetail2);
}
