/*
 * Delivers a list to one AreaFragment handler when a posted task runs, so list work can be passed
 * to the fragment's thread.
 */
package com.norrevik.fabi.fragment.order.area;

import java.util.ArrayList;

public final class AreaListRunnable implements Runnable {
    public final int mode;
    public final AreaFragment fragment;
    public final ArrayList list;
    public AreaListRunnable(AreaFragment fragment, ArrayList list, int mode) {this.mode = mode;this.fragment = fragment;this.list = list;}
    @Override
    public final void run() {
        // Mode 0 sets the bill list, mode 1 applies orders, and mode 2 applies per-table orders.
        // Any other mode updates the table items. The list is handed on as a raw ArrayList, so its
        // element type depends on the mode.
        switch (mode) {
            default:
                AreaFragment.updateTableItems(fragment, list);
                break;
            case 0:
                AreaFragment.setBillsList(fragment, list);
                break;
            case 1:
                AreaFragment.applyOrderList(fragment, list);
                break;
            case 2:
                AreaFragment.applyTableOrders(fragment, list);
                break;
        }
    }
}
