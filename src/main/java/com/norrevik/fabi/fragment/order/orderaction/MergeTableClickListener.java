/*
 * One click listener class serves several MergeTableFragment buttons, and the action code given at
 * construction picks the behaviour.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class MergeTableClickListener implements View.OnClickListener {
    public final int action;
    public final MergeTableFragment fragment;

    public MergeTableClickListener(MergeTableFragment mergeTableFragment, int i) {
        this.action = i;
        this.fragment = mergeTableFragment;
    }

    @Override
    public final void onClick(View view) {
        // Code 0 closes the dialog; any other code, not only 1, clears the table selection.
        switch (this.action) {
            case 0:
                this.fragment.dismiss();
                return;
            default:
                MergeTableFragment.clearSelection(this.fragment);
                return;
        }
    }
}
