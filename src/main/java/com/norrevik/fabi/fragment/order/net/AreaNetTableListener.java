package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.model.table.DiningTable;

import tableview.TableChangeListener;

/**
 * Listener for table selection and update events of the area view.
 */
public class AreaNetTableListener implements TableChangeListener {
    final AreaClientNetFragment fragment;

    public AreaNetTableListener(final AreaClientNetFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onTableClick(final DiningTable table) {
        if (fragment.busy) {
            return;
        }
        fragment.busy = true;
        fragment.quickAddEnabled = true;
        fragment.loadTableBill(table);
        // releases the busy flag after a short delay to ignore repeated taps
        AreaClientNetFragment.getHandler(fragment).postDelayed(new DelayedActionRunnable(this, 0), 500L);
    }

    @Override
    public final void onTableLongClick(final DiningTable table) {
        fragment.quickAddEnabled = false;
        fragment.loadTableBill(table);
    }
}
