/*
 * Click listener for SwitchTableAndMergeOrderFragment with two behaviours, picked by the action
 * code given at construction.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

import com.norrevik.fabi.util.OrderGroupingCallback;

public final class SwitchMergeClickListener implements View.OnClickListener {
    public final int action;
    public final SwitchTableAndMergeOrderFragment fragment;

    public SwitchMergeClickListener(SwitchTableAndMergeOrderFragment switchTableAndMergeOrderFragment, int i) {
        this.action = i;
        this.fragment = switchTableAndMergeOrderFragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 closes the fragment; any other code runs the fragment's confirm handler with no
        // argument but the fragment.
        switch (this.action) {
            case 0:
                OrderGroupingCallback comparator = SwitchTableAndMergeOrderFragment.TABLE_COMPARATOR;
                this.fragment.dismiss();
                return;
            default:
                SwitchTableAndMergeOrderFragment.onConfirmClick(this.fragment);
                return;
        }
    }
}
