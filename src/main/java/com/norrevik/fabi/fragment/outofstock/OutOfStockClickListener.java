/*
 * Handles clicks on OutOfStockChildrenFragment's own views, chosen by actionId: 0 dismisses, 1 to
 * 3 select parent states 0 to 2, and any other id submits the selection and then dismisses.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.view.View;

public final class OutOfStockClickListener implements View.OnClickListener {
    public final int actionId;
    public final OutOfStockChildrenFragment fragment;

    public OutOfStockClickListener(OutOfStockChildrenFragment fragment, int actionId) {
        this.actionId = actionId;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Id 4, used for the message view, and any unknown id both reach the default branch, so an
        // unexpected id submits instead of being ignored.
        switch (this.actionId) {
            case 0:
                this.fragment.dismiss();
                return;
            case 1:
                this.fragment.onParentSegmentSelected(0);
                return;
            case 2:
                this.fragment.onParentSegmentSelected(1);
                return;
            case 3:
                this.fragment.onParentSegmentSelected(2);
                return;
            default:
                OutOfStockChildrenFragment.submitSelection(this.fragment);
                return;
        }
    }
}
