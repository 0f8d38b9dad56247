/*
 * Routes a click to one of many dialog objects using an integer code fixed at construction. The
 * stored target is cast to the class that the code expects. It is then dismissed, confirmed or
 * asked to run. Most codes only dismiss. A few call a handler on the target instead, and codes 9,
 * 15 and 18 post a named app event after dismissing. Each instance holds only its target and code
 * pair, so one listener serves one view.
 */
package com.norrevik.fabi.dialog;

import android.app.Dialog;
import android.view.View;

import com.norrevik.fabi.util.AppEvents;

public final class DialogClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public DialogClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        Object target = this.target;
        // The code and the target's class must match. A mismatched pair fails with
        // ClassCastException when the view is clicked, not when the listener is built.
        switch (actionType) {
            case 0:
                // Code 0 does not close a dialog: the target is a DeferredAction, and run() is the
                // whole effect.
                DeferredAction deferredAction = (DeferredAction) target;
                deferredAction.run();
                return;
            case 1:
                PaymentChangeDialog changeDialog = (PaymentChangeDialog) target;
                changeDialog.dismiss();
                return;
            case 2:
                PaymentAutoAlertDialog autoDialog = (PaymentAutoAlertDialog) target;
                autoDialog.dismiss();
                return;
            case 3:
                Dialog dialog = (PaymentAlertDialog2) target;
                dialog.dismiss();
                return;
            case 4:
                Dialog dialog2 = (PaymentMismatchDialog) target;
                dialog2.dismiss();
                return;
            case 5:
                Dialog dialog3 = (SoCardAlertDialog) target;
                dialog3.dismiss();
                return;
            case 6:
                Dialog dialog4 = (DatePickerBaseDialog) target;
                dialog4.dismiss();
                return;
            case 7:
                Dialog dialog5 = (PickDateDialog) target;
                dialog5.dismiss();
                return;
            case 8:
                Dialog dialog6 = (VatDescriptionDialog) target;
                dialog6.dismiss();
                return;
            case 9:
                Dialog dialog7 = (ErrorPaymentDialog) target;
                dialog7.dismiss();
                // The event is posted only after dismiss() returns.
                AppEvents.postDialog("PAYMENT_ERROR_DIALOG");
                return;
            case 10:
                Dialog dialog8 = (MomoQrHowtoDialog) target;
                dialog8.dismiss();
                return;
            case 11:
                // Codes 11 and 12 go through static helpers on the dialog class, which take the
                // instance as their argument.
                OneTimePickerDialog.onConfirm((OneTimePickerDialog) target);
                return;
            case 12:
                DateTimeDialog.submitSelection((DateTimeDialog) target);
                return;
            case 13:
                QrChatBotDialog chatBotDialog = (QrChatBotDialog) target;
                chatBotDialog.onConfirm();
                return;
            case 14:
                Dialog dialog9 = (SingleMessageDialog) target;
                dialog9.dismiss();
                return;
            case 15:
                // The handler runs first, then dismiss, then the DISMISS_SHIFT_CLOSE event. Code
                // 18 keeps the same order, using onConfirm as its handler.
                ShiftForceCloseDialog forceCloseDialog = (ShiftForceCloseDialog) target;
                forceCloseDialog.onShiftForceClosed();
                forceCloseDialog.dismiss();
                AppEvents.postDialog("DISMISS_SHIFT_CLOSE");
                return;
            case 16:
                SuccessDialog successDialog = (SuccessDialog) target;
                // Code 16 does not dismiss here, so closing is left to SuccessDialog.onOkClicked.
                successDialog.onOkClicked();
                return;
            case 17:
                Dialog dialog10 = (DeliverySuggestionDialog) target;
                dialog10.dismiss();
                return;
            case 18:
                ShiftCloseWarningDialog warningDialog = (ShiftCloseWarningDialog) target;
                warningDialog.onConfirm();
                warningDialog.dismiss();
                AppEvents.postDialog("DISMISS_SHIFT_CLOSE");
                return;
            default:
                // Every code above 18, and any negative code, lands here and must carry an
                // O2oAutoLogDialog.
                Dialog dialog11 = (O2oAutoLogDialog) target;
                int value = O2oAutoLogDialog.value;
                dialog11.dismiss();
                return;
        }
    }
}
