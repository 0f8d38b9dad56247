/*
 * Runs one search pass over the item grid. It resets the grid, then filters the fragment's full
 * item list with the given text through a new filter bound to the item adapter.
 */
package com.norrevik.fabi.fragment.order.posclient.phone;

import android.text.Editable;

public final class ItemSearchRunnable implements Runnable{
    public final PhoneSearchWatcher holder;
    public final Editable text;
    public ItemSearchRunnable(PhoneSearchWatcher holder, Editable text) {
        this.holder=holder;
        this.text=text;
    }

    @Override
    public final void run() {
        // The reset runs before filtering, so the filter result replaces what the grid showed
        // before.
        OrderPhoneClientFragment.resetItemGrid(holder.fragment);
        holder.fragment.itemAdapter.new ItemFilter(holder.fragment.itemAdapter, holder.fragment.allItems).filter(text);
    }
}
