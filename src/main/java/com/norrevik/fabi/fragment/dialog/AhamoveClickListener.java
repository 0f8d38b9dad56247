/*
 * Click listener for the delivery location dialog, where the mode picks one action. 0 opens a
 * fixed pricing web page through KeyboardUtils.openUrl, 1 requests a price for the selected
 * service, 2 opens the voucher picker and 3 reloads services. 4 dismisses, 5 opens the map, 6
 * toggles the location list, 7 clears the address, and anything higher confirms.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.View;

import com.norrevik.fabi.util.KeyboardUtils;

public final class AhamoveClickListener implements View.OnClickListener {

    public final int mode;
    public final DialogLocationAhamoveFragment dialog;

    public AhamoveClickListener(DialogLocationAhamoveFragment dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                KeyboardUtils.openUrl(this.dialog.activity, "https://www.ahamove.com/dich-vu-va-bang-gia-ahamove");
                return;
            case 1:
                DialogLocationAhamoveFragment.requestPriceForSelected(this.dialog);
                return;
            case 2:
                DialogLocationAhamoveFragment.openVoucherPicker(this.dialog);
                return;
            case 3:
                this.dialog.loadServices();
                return;
            case 4:
                this.dialog.dismiss();
                return;
            case 5:
                DialogLocationAhamoveFragment.openMap(this.dialog);
                return;
            case 6:
                DialogLocationAhamoveFragment.toggleLocationList(this.dialog);
                return;
            case 7:
                DialogLocationAhamoveFragment.clearAddress(this.dialog);
                return;
            // Mode 8 and every larger value reach confirm, so an unlisted mode confirms rather
            // than doing nothing.
            default:
                DialogLocationAhamoveFragment.confirm(this.dialog);
        }
    }
}
