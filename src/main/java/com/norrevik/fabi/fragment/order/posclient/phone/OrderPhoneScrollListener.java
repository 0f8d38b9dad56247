/*
 * Scroll listener for the phone order list. Each time scrolling comes to rest, it asks the
 * fragment to update its selected section.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import androidx.recyclerview.widget.RecyclerView;

public class OrderPhoneScrollListener extends RecyclerView.OnScrollListener {
    final OrderPhoneClientFragment fragment;
    public OrderPhoneScrollListener(OrderPhoneClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The base call runs first, so default scroll handling still happens.
        super.onScrollStateChanged(recyclerView, newState);
        // scrolling has stopped
        if (newState == 0) {
            OrderPhoneClientFragment.updateSelectedSection(fragment);
        }
    }
}
