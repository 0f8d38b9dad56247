/*
 * Runnable whose mode chooses the work. Mode 0 redraws the tablet fragment's order list, mode 1
 * refreshes its order, and any other value runs the fragment's refresh-timeout handler.
 */
package com.norrevik.fabi.fragment.foodbook;

public final class FoodbookRefreshTask implements Runnable {

    // Selects which refresh action runs
    public final int mode;
    public final FoodbookFragment fragment;

    public FoodbookRefreshTask(FoodbookFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Modes 0 and 1 cast the fragment to FoodbookOrderTabletFragment, so they must only be
        // used with that subclass, or run() throws ClassCastException.
        switch (mode) {
            case 0:
                ((FoodbookOrderTabletFragment) fragment).orderAdapter.notifyDataSetChanged();
                break;

            case 1:
                FoodbookOrderTabletFragment.refreshOrder((FoodbookOrderTabletFragment) fragment);
                break;

            default:
                FoodbookFragment.onRefreshTimeout(fragment);
                break;
        }
    }
}
