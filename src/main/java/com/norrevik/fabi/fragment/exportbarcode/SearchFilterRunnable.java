/*
 * Runs a delayed search: it rebuilds the plain grid over selectedItems, then applies the adapter's
 * inner filter to the typed text. The grid is rebuilt on every run, so the sectioned view stays
 * replaced until the search box is emptied.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.text.Editable;
import android.widget.Filter;

import com.norrevik.fabi.adapter.item.ItemExportBarcodeAdapter;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public final class SearchFilterRunnable implements Runnable {
    public final Editable text;
    public final SearchTextWatcher watcher;

    public SearchFilterRunnable(SearchTextWatcher watcher, Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    @Override
    public final void run() {
        ExportBarcodeFragment frm = this.watcher.fragment;
        ExportBarcodeFragment.setupItemGrid(frm);
        ItemExportBarcodeAdapter adapter = frm.printerAdapter;
        ArrayList<ItemDetail> selectedItems = ExportBarcodeFragment.getSelectedItems(frm);
        Filter filter = adapter.new ItemExportBarcodeFilter(adapter, selectedItems);
        // text is the live Editable, so the filter sees the box's content at run time, not at the
        // moment the runnable was posted.
        filter.filter(this.text);
    }
}
