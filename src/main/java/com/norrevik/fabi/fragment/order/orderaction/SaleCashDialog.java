/*
 * PIN prompt tied to DialogEditSaleDetailFragment: a verified PIN closes the prompt and opens the
 * fragment's topping editor.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class SaleCashDialog extends PinRequestDialog {
    final DialogEditSaleDetailFragment fragment;

    public SaleCashDialog(DialogEditSaleDetailFragment fragment, Context context, String title, String message) {
        super(context, title, message);
        this.fragment = fragment;
    }

    @Override
    public final void onPinVerified(boolean verified) {
        // When the check fails, this method neither dismisses nor opens anything.
        if (verified) {
            dismiss();
            this.fragment.openToppingEditor();
        }
    }
}
