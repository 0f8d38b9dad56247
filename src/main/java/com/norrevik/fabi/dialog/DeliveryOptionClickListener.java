/*
 * One listener class serves several buttons of a DateBarcodeDialog, and the action code fixed at
 * construction picks which static dialog method runs on click.
 */
package com.norrevik.fabi.dialog;

import android.view.View;

public final class DeliveryOptionClickListener implements View.OnClickListener {
    public final int action;
    public final DateBarcodeDialog dialog;

    public DeliveryOptionClickListener(DateBarcodeDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        DateBarcodeDialog dialog = this.dialog;

        // 0 opens the manufacture-date picker, 1 the expiry-date picker and 2 submits; any other
        // code just dismisses the dialog.
        switch (action) {
            case 0:
                DateBarcodeDialog.pickManufactureDate(dialog);
                break;

            case 1:
                DateBarcodeDialog.pickExpiryDate(dialog);
                break;

            case 2:
                DateBarcodeDialog.submit(dialog);
                break;

            default:
                dialog.dismiss();
                break;
        }
    }
}
