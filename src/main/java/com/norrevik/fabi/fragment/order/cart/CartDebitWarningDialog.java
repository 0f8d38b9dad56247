/*
 * Shows a warning built from two App string resources. The OK choice is handed to the fragment's
 * customer view.
 */
package com.norrevik.fabi.fragment.order.cart;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

/*
 * Warning dialog about the customer's debit for CartFragment
 */
public class CartDebitWarningDialog extends AlertActionDialog {
    final CartFragment fragment;

    public CartDebitWarningDialog(CartFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final String getHeaderText() {
        // The header comes from App rather than the owner activity, unlike the cart's clear and
        // voucher dialogs.
        return App.getInstance().getStringRes(R.string.warning);
    }

    @Override
    public final String getMessageText() {
        return App.getInstance().getStringRes(R.string.mess_customer_debit);
    }

    @Override
    public final void onCancel() {
        this.dismiss();
    }

    @Override
    public final void onOk() {
        // Accepting the warning opens the customer check-in. Cancelling just closes.
        CartFragment.getCustomerView(this.fragment).showCheckInFragment();
        // The check-in screen is requested before this dialog is dismissed.
        this.dismiss();
    }
}
