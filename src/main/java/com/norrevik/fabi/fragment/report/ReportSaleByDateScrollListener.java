package com.norrevik.fabi.fragment.report;

import androidx.recyclerview.widget.RecyclerView;

public class ReportSaleByDateScrollListener extends RecyclerView.OnScrollListener {

    final ReportSaleByDateFragment fragment;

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
                && ReportSaleByDateFragment.getItems(fragment).size() >= 20) {

            str = fragment.tag;
            // The page counter is advanced before the bound check. For example, with 3 total
            // pages, page 3 becomes 4 and nothing is loaded, yet the counter stays raised.
            ReportSaleByDateFragment.incrementPage(fragment);

            if (ReportSaleByDateFragment.getPage(fragment) <= ReportSaleByDateFragment.getTotalPages(fragment)) {
                fragment.loadData();
            }
        }
    }
}
