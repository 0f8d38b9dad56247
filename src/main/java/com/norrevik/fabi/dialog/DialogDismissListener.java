/*
 * Runs cleanup when a dialog closes, with the step chosen by an integer code fixed at
 * construction. Codes 1, 3, 6, 9 and 10 call the dialog class's static hideKeyboard, and codes 7
 * and 8 call toggleKeyboard. The remaining codes remove the dialog from the event bus through
 * EventBusUtils.unregisterSubscriber. These unregistrations pair with DialogTaskRunnable's
 * registrations. For example, ShiftOpenDialog registers with runnable code 15 and unregisters here
 * with code 13.
 */
package com.norrevik.fabi.dialog;

import android.content.DialogInterface;

import com.norrevik.fabi.util.EventBusUtils;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int actionType;
    public final AppDialog target;

    public DialogDismissListener(AppDialog target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int actionType = this.actionType;
        AppDialog target = this.target;
        // Codes above 13, and negative codes, fall to the default and must carry a
        // ShiftCloseWarningDialog. Any other target type throws ClassCastException.
        switch (actionType) {
            case 0:
                AlertDialog2 alertDialog = (AlertDialog2) target;
                // getClass() throws NullPointerException on a null target before the try block is
                // reached, so only unregistration errors are caught.
                alertDialog.getClass();
                // Any exception from unregistering is dropped, so the dismiss callback still
                // returns normally.
                try {
                    EventBusUtils.unregisterSubscriber(alertDialog);
                } catch (Exception e) {
                }
                break;
            case 1:
                CancelOrderFoodbookDialog.hideKeyboard((CancelOrderFoodbookDialog) target);
                break;
            case 2:
                VatDescriptionDialog vatDialog = (VatDescriptionDialog) target;
                vatDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(vatDialog);
                } catch (Exception e2) {
                }
                break;
            case 3:
                EditNoteQuantityDialog.hideKeyboard((EditNoteQuantityDialog) target);
                break;
            case 4:
                ErrorPaymentDialog errorDialog = (ErrorPaymentDialog) target;
                errorDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(errorDialog);
                } catch (Exception e3) {
                }
                break;
            case 5:
                ExpireDialog expireDialog = (ExpireDialog) target;
                expireDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(expireDialog);
                } catch (Exception e4) {
                }
                break;
            case 6:
                BookingCodeDialog.hideKeyboard((BookingCodeDialog) target);
                break;
            case 7:
                // Codes 7 and 8 hide the keyboard only while the text field has focus.
                NoteInputDialog.toggleKeyboard((NoteInputDialog) target);
                break;
            case 8:
                NoteEditDialog.toggleKeyboard((NoteEditDialog) target);
                break;
            case 9:
                QuantityInputDialog.hideKeyboard((QuantityInputDialog) target);
                break;
            case 10:
                TranNoInputDialog.hideKeyboard((TranNoInputDialog) target);
                break;
            case 11:
                SingleMessageDialog messageDialog = (SingleMessageDialog) target;
                messageDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(messageDialog);
                } catch (Exception e5) {
                }
                break;
            case 12:
                // Here code 12 means ShiftForceCloseDialog, while DialogClickListener uses 15 for
                // the same class. Codes are local to each listener class.
                ShiftForceCloseDialog forceCloseDialog = (ShiftForceCloseDialog) target;
                forceCloseDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(forceCloseDialog);
                } catch (Exception e6) {
                }
                break;
            case 13:
                // ShiftOpenDialog installs this listener with code 13 in initViews.
                ShiftOpenDialog openDialog = (ShiftOpenDialog) target;
                openDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(openDialog);
                } catch (Exception e7) {
                }
                break;
            default:
                ShiftCloseWarningDialog warningDialog = (ShiftCloseWarningDialog) target;
                warningDialog.getClass();
                try {
                    EventBusUtils.unregisterSubscriber(warningDialog);
                } catch (Exception e8) {
                }
                break;
        }
    }
}
