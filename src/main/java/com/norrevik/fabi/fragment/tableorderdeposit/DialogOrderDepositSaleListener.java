/*
 * Handles cart line events in the order deposit dialog: a selected line opens its menu, and an
 * updated line refreshes the cart and its total.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.holder.deposit.DepositCallback;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.CurrencyFormat;

public class DialogOrderDepositSaleListener implements DepositCallback {

    final DialogOrderDepositFragment fragment;

    public DialogOrderDepositSaleListener(DialogOrderDepositFragment f) {
        this.fragment = f;
    }

    public final void onSaleSelected(SaleDetail2 sale) {
        DialogOrderDepositFragment.showCartLineMenu(fragment, sale);
    }

    public final void onSaleUpdated(SaleDetail2 sale) {
        // Example: a quantity of 0.0 or -1 removes the line from cartLines, while 0.5 keeps it.
        if (sale.getQuantity() <= 0.0) {
            fragment.cartLines.remove(sale);
        }

        DialogOrderDepositFragment.getOrderAdapter(fragment).notifyDataSetChanged();

        // The label is rewritten from getCartTotal on every update, whether or not a line was
        // removed.
        fragment.cartPrice.setText(CurrencyFormat.formatWithCurrency(
                fragment.getCartTotal()));
    }
}
