/*
 * Runnable whose action code chooses which step of DialogLocationGrabFragment's search handling to
 * run. Code 0 resets the searching flag, 1 releases the search lock, and any other value runs the
 * pending search.
 */
package com.norrevik.fabi.fragment.dialog;

public final class LocationGrabRunnable implements Runnable {

    public final int action;
    public final DialogLocationGrabFragment fragment;

    public LocationGrabRunnable(DialogLocationGrabFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                DialogLocationGrabFragment.resetSearchingFlag(this.fragment);
                break;
            case 1:
                DialogLocationGrabFragment.releaseSearchLock(this.fragment);
                break;
            default:
                DialogLocationGrabFragment.runPendingSearch(this.fragment);
        }
    }
}
