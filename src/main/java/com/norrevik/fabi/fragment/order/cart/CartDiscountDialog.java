/*
 * Collects an extra VAT value for the cart's order. After storing it, the dialog refreshes the
 * order listener's views and the cart totals.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.dialog.VatInputDialog;
import com.norrevik.fabi.fragment.order.PosminiCartCallback;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;

/*
 * VAT input dialog for CartFragment
 * The entered value is stored on the order as a fraction of 100
 */
public class CartDiscountDialog extends VatInputDialog {
    final CartFragment fragment;

    public CartDiscountDialog(CartFragment fragment, Context context, Sale sale) {
        super(context, sale);
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        this.dismiss();
    }

    @Override
    public final void onMoreSettings(String value) {
        // For example, an entry parsed as 10 is stored as 0.1. Views refresh before totals, and
        // the dialog closes last.
        this.fragment.saleContext.getOrder().setVatExtra(CurrencyFormat.parseCurrencyAmount(value) / 100.0D);
        ((PosminiCartCallback) CartFragment.getOrderListener(this.fragment)).refreshViews();
        this.fragment.refreshTotals();
        this.dismiss();
    }
}
