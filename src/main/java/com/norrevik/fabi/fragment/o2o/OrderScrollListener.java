/*
 * Resyncs the order fragment's category selection once a product list stops scrolling.
 */
package com.norrevik.fabi.fragment.o2o;

import androidx.recyclerview.widget.RecyclerView;

public class OrderScrollListener extends RecyclerView.OnScrollListener {
    final OrderO2OFragment fragment;

    public OrderScrollListener(OrderO2OFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so dragging and settling do not trigger a sync.
        if (state == 0) {
            OrderO2OFragment.syncCategorySelection(this.fragment);
        }
    }
}
