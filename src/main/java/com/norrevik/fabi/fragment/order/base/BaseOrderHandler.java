/*
 * Applies item lists delivered as messages to the order screen's shared state on this handler's
 * looper. Both handled codes replace the contents of allItems and visibleItems with the collection
 * in msg.obj, refresh the item adapter and hide the progress bar. The items code also rebuilds the
 * section headers and refreshes the section and category adapters, while the search code
 * re-filters and sets itemsLoaded. Any other what value is ignored.
 */
package com.norrevik.fabi.fragment.order.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.Collection;

public class BaseOrderHandler extends Handler {
    final BaseOrderAllNew boan;

    /**
     * The looper chooses the thread handleMessage runs on, and the view and adapter calls below
     * must run on Android's main thread.
     */
    public BaseOrderHandler(BaseOrderAllNew boan, Looper looper) {
        super(looper);
        this.boan = boan;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The codes are read from boan at each dispatch, so msg.what is compared with whatever
        // values boan holds at that moment.
        if (msg.what == BaseOrderAllNew.getMsgItems(boan)) {
            Collection<ItemDetail> items = (Collection<ItemDetail>) msg.obj;
            // Clearing before adding makes a second delivery replace the lists rather than append
            // to them, and both lists end up with the same elements in the same order.
            boan.allItems.clear();
            boan.visibleItems.clear();
            boan.visibleItems.addAll(items);
            boan.allItems.addAll(items);

            // The sized array makes toArray return GridHeaderItem[] for setHeaders; sectionHeaders
            // itself is left unchanged.
            GridHeaderAdapter.GridHeaderItem[] headers = new GridHeaderAdapter.GridHeaderItem[boan.sectionHeaders.size()];
            boan.sectionHeaderAdapter.setHeaders(boan.sectionHeaders.toArray(headers));
            boan.sectionHeaderAdapter.notifyDataSetChanged();
            boan.itemAdapter.notifyDataSetChanged();
            boan.categoryAdapter.notifyDataSetChanged();
            boan.progressBar.setVisibility(View.GONE);
        } else if (msg.what == BaseOrderAllNew.getSearchMessage(boan)) {
            Collection<ItemDetail> items = (Collection<ItemDetail>) msg.obj;
            boan.allItems.clear();
            boan.visibleItems.clear();
            boan.visibleItems.addAll(items);
            boan.allItems.addAll(items);
            boan.itemAdapter.notifyDataSetChanged();
            // Re-apply the current search query to the reloaded items
            boan.itemAdapter.new ItemFilter(boan.itemAdapter, boan.allItems).filter(boan.searchQuery);
            // Only the search path marks the items as loaded.
            boan.itemsLoaded = true;
            boan.progressBar.setVisibility(View.GONE);
        }
    }
}
