package com.norrevik.fabi.fragment.exportvat;

import androidx.recyclerview.widget.RecyclerView;

public class ExportVATScrollListener extends RecyclerView.OnScrollListener {
    final ExportVATFragment fragment;

    public ExportVATScrollListener(ExportVATFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        super.onScrolled(recyclerView, i, i2);
        // The page advances whenever the last row shows and no page is loading, but loading stops
        // past pageCount; e.g. with pageCount 3, page 4 loads nothing.
        if (!ExportVATFragment.isLoading(this.fragment) && ExportVATFragment.getLayoutManager(this.fragment).findLastVisibleItemPosition() == ExportVATFragment.getInvoices(this.fragment).size() - 1) {
            ExportVATFragment.incrementPage(this.fragment);
            if (ExportVATFragment.getPage(this.fragment) <= ExportVATFragment.getPageCount(this.fragment)) {
                this.fragment.loadInvoices();
            }
        }
    }
}
