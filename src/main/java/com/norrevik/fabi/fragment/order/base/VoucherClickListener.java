/*
 * Click listener for the buttons of DialogInputVoucherFragment, one instance per button with its
 * own type code.
 */
package com.norrevik.fabi.fragment.order.base;

import android.view.View;

public final class VoucherClickListener implements View.OnClickListener {
    public final int type;
    public final DialogInputVoucherFragment target;

    public VoucherClickListener(DialogInputVoucherFragment target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 closes the dialog, codes 1 to 3 run the add, scan and clear actions, and codes 4
        // and 5 switch tabs. Every other code, e.g. 6, shows the direct tab.
        switch (type) {
            case 0:
                target.dismiss();
                return;
            case 1:
                DialogInputVoucherFragment.onAddClick(target);
                return;
            case 2:
                DialogInputVoucherFragment.onScanClick(target);
                return;
            case 3:
                DialogInputVoucherFragment.clearVoucherCode(target);
                return;
            case 4:
                DialogInputVoucherFragment.showVcInputTab(target);
                return;
            case 5:
                DialogInputVoucherFragment.showVoucherTab(target);
                return;
            default:
                DialogInputVoucherFragment.showVcDirectTab(target);
        }
    }
}
