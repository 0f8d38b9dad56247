/*
 * Runs one debounced search for the deposit order dialog. It resets the category grid, then
 * filters the fragment's full item list by the typed text through the adapter's ItemFilter.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import android.text.Editable;

import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public final class DepositSearchRunnable implements Runnable {
    public final DepositSearchWatcher owner;
    public final Editable text;

    public DepositSearchRunnable(DepositSearchWatcher owner, Editable editable) {
        super();
        this.owner = owner;
        this.text = editable;
    }

    @Override
    public final void run() {
        DialogOrderDepositFragment.setupCategoryGrid(owner.fragment);
        ItemAdapter itemAdapter = owner.fragment.itemGridAdapter;
        // Filtering always starts from allItems, so each search covers the complete list rather
        // than the previous result.
        ArrayList<ItemDetail> itemDetailList = owner.fragment.allItems;
        (itemAdapter.new ItemFilter(itemAdapter, itemDetailList)).filter(text);
    }
}
