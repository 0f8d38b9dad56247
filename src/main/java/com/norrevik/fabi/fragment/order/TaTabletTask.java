/*
 * A Runnable whose type picks one fragment action when run. 0 shows the add-customer dialog, and
 * 1, 2 and any other value call finishHostActivity, closeHostActivity and exitHostActivity
 * respectively.
 */
package com.norrevik.fabi.fragment.order;

public final class TaTabletTask implements Runnable {
    public final int type;
    public final OrderTaTabletFragment fragment;

    public TaTabletTask(OrderTaTabletFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                OrderTaTabletFragment.showAddCustomerDialog(fragment);
                return;
            case 1:
                OrderTaTabletFragment.finishHostActivity(fragment);
                return;
            case 2:
                OrderTaTabletFragment.closeHostActivity(fragment);
                return;
            default:
                OrderTaTabletFragment.exitHostActivity(fragment);
        }
    }
}
