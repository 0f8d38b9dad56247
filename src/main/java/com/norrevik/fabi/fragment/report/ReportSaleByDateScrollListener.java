/*
 * Drives paged loading for the sale-by-date list. On each scroll it checks whether the last loaded
 * item is visible in a list of at least 20 items. If so, it advances the fragment's page and loads
 * that page while the page is within the total.
 */
package com.norrevik.fabi.fragment.report;

import androidx.recyclerview.widget.RecyclerView;

public class ReportSaleByDateScrollListener extends RecyclerView.OnScrollListener {

    final ReportSaleByDateFragment fragment;

    /**
     * These two fields record the item count and page at the last page request, which stops
     * repeated scroll events at the same bottom from asking again. The starting value -1 lets the
     * first qualifying scroll pass.
     */
    private int lastRequestedSize = -1;
    private int lastRequestedPage = 0;

    public ReportSaleByDateScrollListener(ReportSaleByDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        String str = fragment.tag;
        int lastVisiblePosition = ReportSaleByDateFragment.getLayoutManager(fragment).findLastVisibleItemPosition();

        // Load the next page once the last item of a full page is visible
        if (lastVisiblePosition == ReportSaleByDateFragment.getItems(fragment).size() - 1
                && ReportSaleByDateFragment.getItems(fragment).size() >= 20
                && (ReportSaleByDateFragment.getItems(fragment).size() != lastRequestedSize
                        || ReportSaleByDateFragment.getPage(fragment) < lastRequestedPage)) {

            str = fragment.tag;
            // For example, with 20 items on page 1 the page becomes 2 and the record is set to 20
            // and 2. Further scrolls with 20 items are skipped until more items arrive or the page
            // drops below 2.
            ReportSaleByDateFragment.incrementPage(fragment);
            lastRequestedSize = ReportSaleByDateFragment.getItems(fragment).size();
            lastRequestedPage = ReportSaleByDateFragment.getPage(fragment);

            // Past the total the page is still advanced and recorded, so the bottom stays blocked
            // without another load.
            if (ReportSaleByDateFragment.getPage(fragment) <= ReportSaleByDateFragment.getTotalPages(fragment)) {
                fragment.loadData();
            }
        }
    }
}
