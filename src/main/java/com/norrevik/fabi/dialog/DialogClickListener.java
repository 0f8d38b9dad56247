package com.norrevik.fabi.dialog;

import android.app.Dialog;
import android.view.View;

import com.norrevik.fabi.util.AppEvents;

/**
 * Shared click handler chosen by actionType. The target must be of the class mapped to that code
 * or the cast throws. Unknown codes are treated as O2oAutoLogDialog.
 */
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
        switch (actionType) {
            case 0:
                // For code 0 the target is a DeferredAction, not a dialog.
                DeferredAction deferredAction = (DeferredAction) target;
                int modeOrder = PrintSimulateDialog.MODE_ORDER;
                deferredAction.run();
                return;
            case 1:
                PaymentChangeDialog changeDialog = (PaymentChangeDialog) target;
                int defaultFlag = PaymentChangeDialog.DEFAULT_FLAG;
                changeDialog.dismiss();
                return;
            case 2:
                PaymentAutoAlertDialog autoDialog = (PaymentAutoAlertDialog) target;
                int defaultCode = PaymentAutoAlertDialog.DEFAULT_CODE;
                autoDialog.dismiss();
                return;
            case 3:
                Dialog dialog = (PaymentAlertDialog2) target;
                int unbilled = PaymentAlertDialog2.TYPE_UNBILLED;
                dialog.dismiss();
                return;
            case 4:
                Dialog dialog2 = (PaymentMismatchDialog) target;
                int defaultType = PaymentMismatchDialog.DEFAULT_TYPE;
                dialog2.dismiss();
                return;
            case 5:
                Dialog dialog3 = (SoCardAlertDialog) target;
                int typeCheckDefault = SoCardAlertDialog.TYPE_CHECK_DEFAULT;
                dialog3.dismiss();
                return;
            case 6:
                Dialog dialog4 = (DatePickerBaseDialog) target;
                int defaultValue = DatePickerBaseDialog.DEFAULT_VALUE;
                dialog4.dismiss();
                return;
            case 7:
                Dialog dialog5 = (PickDateDialog) target;
                int defaultMode = PickDateDialog.DEFAULT_MODE;
                dialog5.dismiss();
                return;
            case 8:
                Dialog dialog6 = (VatDescriptionDialog) target;
                int defaultValue2 = VatDescriptionDialog.DEFAULT_VALUE;
                dialog6.dismiss();
                return;
            case 9:
                Dialog dialog7 = (ErrorPaymentDialog) target;
                int defaultCode2 = ErrorPaymentDialog.DEFAULT_CODE;
                dialog7.dismiss();
                // Dismisses first, then broadcasts PAYMENT_ERROR_DIALOG to listeners.
                AppEvents.postDialog("PAYMENT_ERROR_DIALOG");
                return;
            case 10:
                Dialog dialog8 = (MomoQrHowtoDialog) target;
                int defaultValue3 = MomoQrHowtoDialog.DEFAULT_VALUE;
                dialog8.dismiss();
                return;
            case 11:
                OneTimePickerDialog.onConfirm((OneTimePickerDialog) target);
                return;
            case 12:
                DateTimeDialog.submitSelection((DateTimeDialog) target);
                return;
            case 13:
                QrChatBotDialog chatBotDialog = (QrChatBotDialog) target;
                int defaultValue4 = QrChatBotDialog.DEFAULT_VALUE;
                chatBotDialog.onConfirm();
                return;
            case 14:
                Dialog dialog9 = (SingleMessageDialog) target;
                int defaultFlag2 = SingleMessageDialog.DEFAULT_FLAG;
                dialog9.dismiss();
                return;
            case 15:
                ShiftForceCloseDialog forceCloseDialog = (ShiftForceCloseDialog) target;
                int defaultAction = ShiftForceCloseDialog.DEFAULT_ACTION;
                // The callback runs before dismissal. The broadcast afterwards closes any other
                // dialog listening for DISMISS_SHIFT_CLOSE.
                forceCloseDialog.onShiftForceClosed();
                forceCloseDialog.dismiss();
                AppEvents.postDialog("DISMISS_SHIFT_CLOSE");
                return;
            case 16:
                SuccessDialog successDialog = (SuccessDialog) target;
                int defaultCode3 = SuccessDialog.DEFAULT_CODE;
                successDialog.onOkClicked();
                return;
            case 17:
                Dialog dialog10 = (DeliverySuggestionDialog) target;
                int defaultValue5 = DeliverySuggestionDialog.DEFAULT_VALUE;
                dialog10.dismiss();
                return;
            case 18:
                ShiftCloseWarningDialog warningDialog = (ShiftCloseWarningDialog) target;
                int defaultCode4 = ShiftCloseWarningDialog.DEFAULT_CODE;
                // Same order as code 15: confirm, dismiss, then broadcast DISMISS_SHIFT_CLOSE.
                warningDialog.onConfirm();
                warningDialog.dismiss();
                AppEvents.postDialog("DISMISS_SHIFT_CLOSE");
                return;
            default:
                Dialog dialog11 = (O2oAutoLogDialog) target;
                int value = O2oAutoLogDialog.value;
                dialog11.dismiss();
                return;
        }
    }
}
