/*
 * Runs one AreaFragment step, chosen by mode, when a posted task fires: a scheduled refresh, an
 * empty-view update, a table-list refresh, or an async bill load.
 */
package com.norrevik.fabi.fragment.order.area;

public final class AreaFragmentRunnable implements Runnable {
    public final int mode;
    public final AreaFragment fragment;
    public AreaFragmentRunnable(AreaFragment fragment, int mode) {this.mode = mode;this.fragment = fragment;}
    @Override
    public final void run() {
        // Modes 0, 1 and 2 are listed here. Any other value loads bills asynchronously.
        switch (mode) {
            default:
                AreaFragment.loadBillsAsync(fragment);
                break;
            case 0:
                fragment.scheduleRefresh();
                break;
            case 1:
                AreaFragment.updateEmptyView(fragment);
                break;
            case 2:
                AreaFragment.refreshTableList(fragment);
                break;
        }
    }
}
