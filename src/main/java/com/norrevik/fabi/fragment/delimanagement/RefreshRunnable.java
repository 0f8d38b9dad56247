/*
 * Lets the fragment's handler run a delayed list update. Mode 0 reloads rows from the local
 * database, and any other mode asks the server for fresh order state.
 */
package com.norrevik.fabi.fragment.delimanagement;

public final class RefreshRunnable implements Runnable {
    public final int mode;
    public final DeliManagementFragment fragment;

    public RefreshRunnable(DeliManagementFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                fragment.refreshItems();
                break;
            default:
                fragment.reloadDeliveries();
                break;
        }
    }
}
