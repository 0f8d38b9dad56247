/*
 * Callbacks DepositSaleHolder uses to open, edit or pay a Sale.
 */
package com.norrevik.fabi.holder.deposit;

import com.norrevik.fabi.model.sale.Sale;

public interface DepositActionListener {
    void onItemOpen(Sale sale);

    void onItemEdit(Sale sale);

    void onItemPay(Sale sale);
}
