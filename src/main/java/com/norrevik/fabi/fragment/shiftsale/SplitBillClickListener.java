package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

/**
 * Buttons of SplitBillFragment: 0 closes it, 1 splits the bill.
 */
public final class SplitBillClickListener implements View.OnClickListener {
    public final SplitBillFragment fragment;
    public final int action;

    public SplitBillClickListener(SplitBillFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 0) {
            fragment.dismissDialog(false, false);
        } else {
            SplitBillFragment.splitBill(fragment);
        }
    }
}
