/*
 * Scroll listener that asks the fragment to sync its category selection with the scroll position
 * whenever the RecyclerView stops scrolling.
 */
package com.norrevik.fabi.fragment.o2o.client;

import androidx.recyclerview.widget.RecyclerView;

public class IdleScrollListener extends RecyclerView.OnScrollListener {
    final OrderO2OClientFragment fragment;

    public IdleScrollListener(OrderO2OClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Dragging and settling states are ignored, so the sync runs once per scroll, after the
        // list comes to rest.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            OrderO2OClientFragment.syncCategoryWithScroll(this.fragment);
        }
    }

}
