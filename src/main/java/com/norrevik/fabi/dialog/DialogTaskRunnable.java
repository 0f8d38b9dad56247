/*
 * Defers one action on a dialog, picked by an integer code, until the runnable is executed. Nearly
 * every code casts the target to one dialog class and registers it as an event-bus subscriber
 * through EventBusUtils.registerSubscriber. Code 7 calls KdsCheckDialog.runTest instead.
 * MomoRecheckDialog.onCreate and ShiftOpenDialog.initViews both post it through a Handler with a
 * 700 ms delay. Event delivery to those dialogs therefore starts only after that delay, and each
 * undoes the registration on dismiss.
 */
package com.norrevik.fabi.dialog;

import com.norrevik.fabi.util.EventBusUtils;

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
        // Codes 0–17 each name one class. Anything else is the default and must carry a
        // YesNoPaymentDialog, or the cast throws ClassCastException.
        switch (type) {
            case 0:
                AlertDialog2 alertDialog = (AlertDialog2) target;
                // getClass() makes a null target fail with NullPointerException before
                // registration is attempted.
                alertDialog.getClass();
                EventBusUtils.registerSubscriber(alertDialog);
                break;
            case 1:
                PaymentAlertDialog paymentDialog = (PaymentAlertDialog) target;
                paymentDialog.getClass();
                EventBusUtils.registerSubscriber(paymentDialog);
                break;
            case 2:
                PaymentChangeDialog changeDialog = (PaymentChangeDialog) target;
                changeDialog.getClass();
                EventBusUtils.registerSubscriber(changeDialog);
                break;
            case 3:
                PaymentAutoAlertDialog autoDialog = (PaymentAutoAlertDialog) target;
                autoDialog.getClass();
                EventBusUtils.registerSubscriber(autoDialog);
                break;
            case 4:
                VatDescriptionDialog vatDialog = (VatDescriptionDialog) target;
                vatDialog.getClass();
                EventBusUtils.registerSubscriber(vatDialog);
                break;
            case 5:
                ErrorPaymentDialog errorDialog = (ErrorPaymentDialog) target;
                errorDialog.getClass();
                EventBusUtils.registerSubscriber(errorDialog);
                break;
            case 6:
                ExpireDialog expireDialog = (ExpireDialog) target;
                expireDialog.getClass();
                EventBusUtils.registerSubscriber(expireDialog);
                break;
            case 7:
                // This is the only branch that does not register a subscriber.
                KdsCheckDialog.runTest((KdsCheckDialog) target);
                break;
            case 8:
                MomoPendingDialog pendingDialog = (MomoPendingDialog) target;
                pendingDialog.getClass();
                EventBusUtils.registerSubscriber(pendingDialog);
                break;
            case 9:
                // MomoRecheckDialog posts code 9, so this branch runs 700 ms after its onCreate.
                MomoRecheckDialog recheckDialog = (MomoRecheckDialog) target;
                recheckDialog.getClass();
                EventBusUtils.registerSubscriber(recheckDialog);
                break;
            case 10:
                MomoSuggestDialog suggestDialog = (MomoSuggestDialog) target;
                suggestDialog.getClass();
                EventBusUtils.registerSubscriber(suggestDialog);
                break;
            case 11:
                RetryDeliveryDialog retryDialog = (RetryDeliveryDialog) target;
                retryDialog.getClass();
                EventBusUtils.registerSubscriber(retryDialog);
                break;
            case 12:
                MomoRecheckDialog2 recheckDialog2 = (MomoRecheckDialog2) target;
                recheckDialog2.getClass();
                EventBusUtils.registerSubscriber(recheckDialog2);
                break;
            case 13:
                SingleMessageDialog messageDialog = (SingleMessageDialog) target;
                messageDialog.getClass();
                EventBusUtils.registerSubscriber(messageDialog);
                break;
            case 14:
                ShiftForceCloseDialog forceCloseDialog = (ShiftForceCloseDialog) target;
                forceCloseDialog.getClass();
                EventBusUtils.registerSubscriber(forceCloseDialog);
                break;
            case 15:
                // ShiftOpenDialog posts code 15 from initViews. DialogDismissListener code 13 is
                // the matching unregistration.
                ShiftOpenDialog openDialog = (ShiftOpenDialog) target;
                openDialog.getClass();
                EventBusUtils.registerSubscriber(openDialog);
                break;
            case 16:
                ShiftCloseWarningDialog warningDialog = (ShiftCloseWarningDialog) target;
                warningDialog.getClass();
                EventBusUtils.registerSubscriber(warningDialog);
                break;
            case 17:
                ConfirmDialog confirmDialog = (ConfirmDialog) target;
                confirmDialog.getClass();
                EventBusUtils.registerSubscriber(confirmDialog);
                break;
            default:
                YesNoPaymentDialog yesNoDialog = (YesNoPaymentDialog) target;
                yesNoDialog.getClass();
                EventBusUtils.registerSubscriber(yesNoDialog);
                break;
        }
    }
}
