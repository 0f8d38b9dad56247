package com.norrevik.fabi.dialog;

import com.norrevik.fabi.util.EventBusUtils;

/**
 * Registers a dialog with the event bus, with the dialog chosen by taskType. The target must be of
 * the class mapped to that code or the cast throws. Codes 0 to 17 map to the listed classes, and
 * any other value maps to YesNoPaymentDialog.
 */
public final class DialogTaskRunnable implements Runnable {
    public final AppDialog target;
    public final int taskType;

    public DialogTaskRunnable(AppDialog target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        AppDialog target = this.target;
        // The shown callers post this through a Handler 700 ms after building the dialog. For
        // example, MomoRecheckDialog uses code 9 and ShiftOpenDialog uses code 15.
        switch (type) {
            case 0:
                AlertDialog2 alertDialog = (AlertDialog2) target;
                int defaultValue = AlertDialog2.DEFAULT_VALUE;
                alertDialog.getClass();
                EventBusUtils.registerSubscriber(alertDialog);
                break;
            case 1:
                PaymentAlertDialog paymentDialog = (PaymentAlertDialog) target;
                int defaultFlag = PaymentAlertDialog.DEFAULT_FLAG;
                paymentDialog.getClass();
                EventBusUtils.registerSubscriber(paymentDialog);
                break;
            case 2:
                PaymentChangeDialog changeDialog = (PaymentChangeDialog) target;
                int defaultFlag2 = PaymentChangeDialog.DEFAULT_FLAG;
                changeDialog.getClass();
                EventBusUtils.registerSubscriber(changeDialog);
                break;
            case 3:
                PaymentAutoAlertDialog autoDialog = (PaymentAutoAlertDialog) target;
                int defaultCode = PaymentAutoAlertDialog.DEFAULT_CODE;
                autoDialog.getClass();
                EventBusUtils.registerSubscriber(autoDialog);
                break;
            case 4:
                VatDescriptionDialog vatDialog = (VatDescriptionDialog) target;
                int defaultValue2 = VatDescriptionDialog.DEFAULT_VALUE;
                vatDialog.getClass();
                EventBusUtils.registerSubscriber(vatDialog);
                break;
            case 5:
                ErrorPaymentDialog errorDialog = (ErrorPaymentDialog) target;
                int defaultCode2 = ErrorPaymentDialog.DEFAULT_CODE;
                errorDialog.getClass();
                EventBusUtils.registerSubscriber(errorDialog);
                break;
            case 6:
                ExpireDialog expireDialog = (ExpireDialog) target;
                int defaultCode3 = ExpireDialog.DEFAULT_CODE;
                expireDialog.getClass();
                EventBusUtils.registerSubscriber(expireDialog);
                break;
            case 7:
                // Code 7 is the one branch that does not register directly. It delegates to
                // KdsCheckDialog.runTest.
                KdsCheckDialog.runTest((KdsCheckDialog) target);
                break;
            case 8:
                MomoPendingDialog pendingDialog = (MomoPendingDialog) target;
                int defaultAction = MomoPendingDialog.DEFAULT_ACTION;
                pendingDialog.getClass();
                EventBusUtils.registerSubscriber(pendingDialog);
                break;
            case 9:
                MomoRecheckDialog recheckDialog = (MomoRecheckDialog) target;
                int defaultCode4 = MomoRecheckDialog.DEFAULT_CODE;
                recheckDialog.getClass();
                EventBusUtils.registerSubscriber(recheckDialog);
                break;
            case 10:
                MomoSuggestDialog suggestDialog = (MomoSuggestDialog) target;
                int defaultValue3 = MomoSuggestDialog.DEFAULT_VALUE;
                suggestDialog.getClass();
                EventBusUtils.registerSubscriber(suggestDialog);
                break;
            case 11:
                RetryDeliveryDialog retryDialog = (RetryDeliveryDialog) target;
                int defaultAction2 = RetryDeliveryDialog.DEFAULT_ACTION;
                retryDialog.getClass();
                EventBusUtils.registerSubscriber(retryDialog);
                break;
            case 12:
                MomoRecheckDialog2 recheckDialog2 = (MomoRecheckDialog2) target;
                int noAction = MomoRecheckDialog2.NO_ACTION;
                recheckDialog2.getClass();
                EventBusUtils.registerSubscriber(recheckDialog2);
                break;
            case 13:
                SingleMessageDialog messageDialog = (SingleMessageDialog) target;
                int defaultFlag3 = SingleMessageDialog.DEFAULT_FLAG;
                messageDialog.getClass();
                EventBusUtils.registerSubscriber(messageDialog);
                break;
            case 14:
                ShiftForceCloseDialog forceCloseDialog = (ShiftForceCloseDialog) target;
                int defaultAction3 = ShiftForceCloseDialog.DEFAULT_ACTION;
                forceCloseDialog.getClass();
                EventBusUtils.registerSubscriber(forceCloseDialog);
                break;
            // The matching unregister for ShiftOpenDialog uses a different code, 13, in
            // DialogDismissListener.
            case 15:
                ShiftOpenDialog openDialog = (ShiftOpenDialog) target;
                int defaultCode5 = ShiftOpenDialog.DEFAULT_CODE;
                openDialog.getClass();
                EventBusUtils.registerSubscriber(openDialog);
                break;
            case 16:
                ShiftCloseWarningDialog warningDialog = (ShiftCloseWarningDialog) target;
                int defaultCode6 = ShiftCloseWarningDialog.DEFAULT_CODE;
                warningDialog.getClass();
                EventBusUtils.registerSubscriber(warningDialog);
                break;
            case 17:
                ConfirmDialog confirmDialog = (ConfirmDialog) target;
                int none = ConfirmDialog.NONE;
                confirmDialog.getClass();
                EventBusUtils.registerSubscriber(confirmDialog);
                break;
            // Every code not listed above ends here, so an unknown code with any other dialog type
            // throws ClassCastException.
            default:
                YesNoPaymentDialog yesNoDialog = (YesNoPaymentDialog) target;
                int defaultValue4 = YesNoPaymentDialog.DEFAULT_VALUE;
                yesNoDialog.getClass();
                EventBusUtils.registerSubscriber(yesNoDialog);
                break;
        }
    }
}
