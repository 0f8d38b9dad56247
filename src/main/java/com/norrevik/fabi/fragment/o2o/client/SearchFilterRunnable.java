/*
 * Deferred search step posted by the text watcher. It resets the item grid, then filters the
 * fragment's full item list by the typed text through the item adapter's filter.
 */
package com.norrevik.fabi.fragment.o2o.client;

import android.text.Editable;

import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public final class SearchFilterRunnable implements Runnable {

    public final SearchTextWatcher owner;
    public final Editable editable;

    public SearchFilterRunnable(SearchTextWatcher owner, Editable editable) {
        this.owner = owner;
        this.editable = editable;
    }

    @Override
    public final void run() {
        SearchTextWatcher o = this.owner;
        OrderO2OClientFragment.resetItemGrid(o.fragment);
        ItemAdapter adapter = o.fragment.itemAdapter;
        ArrayList<ItemDetail> items = o.fragment.allItems;

        // Filtering starts from allItems each time, so both narrowing and widening the query work
        // from the complete list.
        adapter.new ItemFilter(adapter, items).filter(this.editable);
    }
}
