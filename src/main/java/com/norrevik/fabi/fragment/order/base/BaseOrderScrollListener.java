/*
 * Asks the order fragment to sync its category selection from the list position each time
 * scrolling comes to rest.
 */
package com.norrevik.fabi.fragment.order.base;

import androidx.recyclerview.widget.RecyclerView;

public class BaseOrderScrollListener extends RecyclerView.OnScrollListener {
    final BaseOrderAllNew order;

    public BaseOrderScrollListener(BaseOrderAllNew baseOrderAllNew) {
        this.order = baseOrderAllNew;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        super.onScrollStateChanged(recyclerView, i);
        // State 0 is RecyclerView.SCROLL_STATE_IDLE; dragging and settling are ignored.
        if (i == 0) {
            this.order.syncCategoryFromScroll();
        }
    }
}
