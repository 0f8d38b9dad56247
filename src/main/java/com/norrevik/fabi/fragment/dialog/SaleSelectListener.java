/*
 * Single-method callback that passes on a selected SaleDetail2 item.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.model.sale.SaleDetail2;

public interface SaleSelectListener {
    void onSaleSelected2(SaleDetail2 detail);
}
