/*
 * Shared click listener for SplitOrderFragment, with the action code fixed at construction
 * choosing the handler.
 */
package com.norrevik.fabi.fragment.order.orderaction;

import android.view.View;

public final class SplitOrderClickListener implements View.OnClickListener {
    public final int action;
    public final SplitOrderFragment fragment;

    public SplitOrderClickListener(SplitOrderFragment splitOrderFragment, int i) {
        this.action = i;
        this.fragment = splitOrderFragment;
    }

    @Override
    public final void onClick(View view) {
        // Codes 0 and 1 both just close the fragment; any other code applies the split.
        switch (this.action) {
            case 0:
                this.fragment.dismiss();
                return;
            case 1:
                this.fragment.dismiss();
                return;
            default:
                SplitOrderFragment.applySplit(this.fragment);
                return;
        }
    }
}
