/*
 * Callback for a sale payment line, fired by its remove button.
 */
package com.norrevik.fabi.holder.payment;

import com.norrevik.fabi.model.sale.SalePayment;

public interface SaleSelectListener {
    void onSaleSelected(SalePayment item);
}
