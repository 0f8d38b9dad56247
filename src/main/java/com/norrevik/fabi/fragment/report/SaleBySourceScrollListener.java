/*
 * Loads the next page when the list is scrolled to its last item. It uses the fragment's layout
 * manager, item list and page counters.
 */
package com.norrevik.fabi.fragment.report;

import androidx.recyclerview.widget.RecyclerView;

public class SaleBySourceScrollListener extends RecyclerView.OnScrollListener {

    final SaleBySourceFragment fragment;

    /**
     * Holds the item count at which the last page request fired; -1 lets the first arrival at the
     * bottom trigger a request. onScrolled fires many times per gesture, and this value stops
     * repeated requests while the list size stays the same.
     */
    private int requestedAtSize = -1;

    public SaleBySourceScrollListener(SaleBySourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        SaleBySourceFragment f = fragment;
        int pos = SaleBySourceFragment.getLayoutManager(f).findLastVisibleItemPosition();
        int size = SaleBySourceFragment.getItems(f).size();
        // Example: with 20 items and last visible position 19, it records 20, advances the page,
        // and loads only if the new page number does not exceed the page count. More scrolling
        // with 20 items does nothing until the list grows.
        if (pos == size - 1 && size != requestedAtSize) {
            requestedAtSize = size;
            SaleBySourceFragment.nextPage(f);
            if (SaleBySourceFragment.getPageNumber(f)
                    <= SaleBySourceFragment.getPageCount(f)) {
                f.loadData();
            }
        }
    }

}
