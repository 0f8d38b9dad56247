package com.norrevik.fabi.fragment.order.posclient.phone;

import android.view.View;

/**
 * One listener class serves several cart controls, and kind picks the action. Kinds 0 to 9 map to
 * the cases below. Any other value highlights tab 0 and rebuilds the cart adapter.
 */
public final class PhoneCartClickListener implements View.OnClickListener {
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
                fragment.refreshSale(false, false);
                return;
            case 1:
                PhoneCartDialogFragment.showPrintMenu(this.fragment);
                return;
            case 2:
                PhoneCartDialogFragment.showItemDialog(this.fragment);
                return;
            case 3:
                PhoneCartDialogFragment.showVoucherDialog(this.fragment);
                return;
            case 4:
                PhoneCartDialogFragment.showDiscountPaymentDialog(this.fragment);
                return;
            case 5:
                PhoneCartDialogFragment.showShipFeeDialog(this.fragment);
                return;
            case 6:
                PhoneCartDialogFragment.showSaleDetailDialog(this.fragment);
                return;
            case 7:
                PhoneCartDialogFragment.showPaymentDialog(this.fragment);
                return;
            case 8:
                PhoneCartDialogFragment.showNoteDialog(this.fragment);
                return;
            case 9:
                PhoneCartDialogFragment.showNewItems(this.fragment);
                return;
            // Every kind outside 0 to 9 reaches this branch, not just one value.
            default:
                this.fragment.highlightTab(0);
                this.fragment.setupCartAdapter();
                return;
        }
    }
}
