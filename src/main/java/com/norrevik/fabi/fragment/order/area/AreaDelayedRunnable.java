/*
 * Runs deferred work that a Handler posts with a delay. The mode picks the action and fixes the
 * runtime type that target must have.
 */
package com.norrevik.fabi.fragment.order.area;

import com.norrevik.fabi.service.SynService;

public final class AreaDelayedRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public AreaDelayedRunnable(Object target, int mode) {this.mode = mode;this.target = target;}
    @Override
    public final void run() {
        // Mode 0 expects an AreaTableCallback and clears its fragment's filter flag, which ends a
        // click debounce. Mode 1 clears a pending selection, and mode 2 schedules a refresh. All
        // other modes treat target as a transaction id and start a sync. openOrderScreen posts
        // mode 3, so it takes this default branch.
        switch (mode) {
            default:
                SynService.startSyncAction(0, 0, (String) target);
                break;
            case 0:
                AreaFragment.setFilterChecked(((AreaTableCallback) target).fragment, false);
                break;
            case 1:
                AreaPositionFragment.setSelectionPending((AreaPositionFragment) target, false);
                break;
            case 2:
                ((AreaPositionFragment) target).scheduleRefresh();
                break;
        }
    }
}
