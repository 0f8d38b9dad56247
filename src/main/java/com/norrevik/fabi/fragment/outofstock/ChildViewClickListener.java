/*
 * Handles clicks on the three state segments of one child row in the out-of-stock children dialog.
 * actionId picks the state that is passed, with the holder's adapter position, to
 * OutOfStockChildrenFragment.onChildChoiceChanged.
 */
package com.norrevik.fabi.fragment.outofstock;

import android.view.View;

public final class ChildViewClickListener implements View.OnClickListener {
    public final int actionId;
    public final OutOfStockChildrenFragment.ChildrenAdapter.ChildViewHolder holder;

    public ChildViewClickListener(OutOfStockChildrenFragment.ChildrenAdapter.ChildViewHolder holder, int actionId) {
        this.actionId = actionId;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // Ids 0 and 1 pass states 0 and 1, and any other id passes state 2, matching the three
        // segments wired in ChildViewHolder.
        switch (this.actionId) {
            case 0:
                // The position is read when the click happens, not when the listener is built, so
                // the listener follows the holder as the RecyclerView rebinds it to other rows.
                OutOfStockChildrenFragment.onChildChoiceChanged(this.holder.getFragment(), this.holder.getBindingAdapterPosition(), 0);
                return;
            case 1:
                OutOfStockChildrenFragment.onChildChoiceChanged(this.holder.getFragment(), this.holder.getBindingAdapterPosition(), 1);
                return;
            default:
                OutOfStockChildrenFragment.onChildChoiceChanged(this.holder.getFragment(), this.holder.getBindingAdapterPosition(), 2);
                return;
        }
    }
}
