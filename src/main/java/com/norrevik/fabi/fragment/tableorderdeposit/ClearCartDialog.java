/*
 * Confirmation dialog for emptying the cart of a DialogOrderDepositFragment. On OK it clears the
 * cart, rewrites the fragment's price label from the recomputed total and closes; Cancel only
 * closes.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.content.Context;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AlertActionDialog;
import com.norrevik.fabi.util.CurrencyFormat;

public class ClearCartDialog extends AlertActionDialog {
    final DialogOrderDepositFragment fragment;

    public ClearCartDialog(DialogOrderDepositFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        return DialogOrderDepositFragment.getBaseActivity(fragment).getString(R.string.thongbao);
    }

    @Override
    public final String getMessageText() {
        return DialogOrderDepositFragment.getHostActivity(fragment).getString(R.string.mess_clear_cart);
    }

    @Override
    public final void onOk() {
        fragment.clearCart();
        // The label is set after clearCart, so it formats the total of the now-emptied cart with
        // the currency symbol.
        TextView priceView = fragment.cartPrice;
        String formattedPrice = CurrencyFormat.formatWithCurrency(fragment.getCartTotal());
        priceView.setText(formattedPrice);
        this.dismiss();
    }

    @Override
    public final void onCancel() {
        dismiss();
    }

}
