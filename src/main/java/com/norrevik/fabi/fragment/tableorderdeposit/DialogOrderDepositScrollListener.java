/*
 * Updates the selected category in the order deposit dialog once its list stops scrolling.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import androidx.recyclerview.widget.RecyclerView;

public class DialogOrderDepositScrollListener extends RecyclerView.OnScrollListener {

    final DialogOrderDepositFragment fragment;

    public DialogOrderDepositScrollListener(DialogOrderDepositFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling states are skipped, so the update runs only when SCROLL_STATE_IDLE
        // is reached.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            DialogOrderDepositFragment.updateSelectedCategory(fragment);
        }
    }
}
