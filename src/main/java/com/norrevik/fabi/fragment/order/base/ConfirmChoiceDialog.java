/*
 * PIN prompt tied to an OrderMenuChoice: a verified PIN opens the discount payment on that screen
 * and closes the prompt.
 */
package com.norrevik.fabi.fragment.order.base;

import android.content.Context;

import com.norrevik.fabi.dialog.PinRequestDialog;

public class ConfirmChoiceDialog extends PinRequestDialog {
    final OrderMenuChoice choice;

    public ConfirmChoiceDialog(OrderMenuChoice orderMenuChoice, Context context, String tranId,
                               String description) {
        super(context, tranId, description);
        this.choice = orderMenuChoice;
    }

    @Override
    public final void onPinVerified(boolean result) {
        // On a failed verification the prompt stays open and nothing else happens.
        if (result) {
            choice.showDiscountPayment();
            dismiss();
        }
    }
}
