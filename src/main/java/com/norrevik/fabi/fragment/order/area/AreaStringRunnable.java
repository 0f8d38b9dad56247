/*
 * Passes a string to one AreaFragment handler when a posted task runs: it applies a bill filter,
 * applies filter counts, or shows the orders for that text.
 */
package com.norrevik.fabi.fragment.order.area;

public final class AreaStringRunnable implements Runnable {
    public final int mode;
    public final AreaFragment fragment;
    public final String text;
    public AreaStringRunnable(AreaFragment fragment, String text, int mode) {this.mode = mode;this.fragment = fragment;this.text = text;}
    @Override
    public final void run() {
        // Mode 0 applies the filter and mode 1 applies the filter counts. Any other mode shows the
        // orders for the text.
        switch (mode) {
            default:
                AreaFragment.showOrdersFor(fragment, text);
                break;
            case 0:
                AreaFragment.applyBillFilter(fragment, text);
                break;
            case 1:
                AreaFragment.applyBillFilterCounts(fragment, text);
                break;
        }
    }
}
