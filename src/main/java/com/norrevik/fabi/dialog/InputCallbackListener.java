/*
 * Receives a value chosen in a DateTimeDialog and stores it in a DateBarcodeDialog. Code 0 sets
 * the manufacture date, and code 1 or any other code sets the expiry date, each also updating the
 * shown text.
 */
package com.norrevik.fabi.dialog;

public final class InputCallbackListener implements OnValueSelectedListener {
    public final int action;
    public final DateBarcodeDialog dialog;

    public InputCallbackListener(DateBarcodeDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onValueSelected(String value) {
        switch (action) {
            case 0:
                DateBarcodeDialog.setManufactureDate(dialog, value);
                break;
            case 1:
            default:
                DateBarcodeDialog.setExpiryDate(dialog, value);
                break;
        }
    }
}
