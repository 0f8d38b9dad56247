/*
 * Routes a click on the phone cart dialog to one action of PhoneCartDialogFragment, chosen by the
 * kind code fixed when the listener is built, so one class can serve every button.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

public final class PhoneCartClickListener implements View.OnClickListener {
    /**
     * Action selector: 0 to 9 map to the cases below, and any other value falls to the default
     * branch.
     */
    public final int kind;
    public final PhoneCartDialogFragment fragment;

    public PhoneCartClickListener(PhoneCartDialogFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                fragment.dismissDialog(false, false);
                return;
            case 1:
                this.fragment.showPrintMenu();
                return;
            case 2:
                this.fragment.showConfirmDialog();
                return;
            case 3:
                this.fragment.showVoucherInput();
                return;
            case 4:
                this.fragment.showDiscountPaymentDialog();
                return;
            case 5:
                this.fragment.showShipFeeDialog();
                return;
            case 6:
                this.fragment.showNoteDialog();
                return;
            case 7:
                this.fragment.showPaymentDialog();
                return;
            case 8:
                this.fragment.showOptionDialog();
                return;
            case 9:
                this.fragment.showNewItemsTab();
                return;
            // Any kind not listed, such as 10, selects the first tab and then rebuilds the cart
            // adapter, in that order.
            default:
                this.fragment.highlightTab(0);
                this.fragment.setupCartAdapter();
                return;
        }
    }
}
