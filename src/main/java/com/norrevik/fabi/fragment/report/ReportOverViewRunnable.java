/*
 * Wraps one report overview action in a Runnable so it can be submitted to an executor, as the
 * warning dialog does with kind 2 for the local report computation.
 */
package com.norrevik.fabi.fragment.report;

public final class ReportOverViewRunnable implements Runnable {

    // Selects which fragment action this task runs
    public final int kind;

    public final ReportOverViewFragment fragment;

    public ReportOverViewRunnable(ReportOverViewFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                fragment.dismissProgress();
                break;
            case 1:
                ReportOverViewFragment.showPrintProgress(fragment);
                break;
            case 2:
                ReportOverViewFragment.computeLocalReport(fragment);
                break;
            // Any kind other than 1 or 2, including negatives, dismisses the progress display,
            // just as kind 0 does.
            default:
                fragment.dismissProgress();
                break;
        }
    }
}
