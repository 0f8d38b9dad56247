/*
 * A deferred task for the offline shift report. Type 0 calls
 * ShiftReportOfflineFragment.loadReport, and any other type dismisses the fragment's progress
 * indicator. The thread it runs on is decided by the code that posts it.
 */
package com.norrevik.fabi.fragment.shiftsale;

public final class ShiftReportOfflineRunnable implements Runnable {
    public final int type;
    public final ShiftReportOfflineFragment fragment;

    public ShiftReportOfflineRunnable(ShiftReportOfflineFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ShiftReportOfflineFragment.loadReport(fragment);
                break;
            }
            default: {
                fragment.dismissProgress();
                break;
            }
        }
    }

}
