package com.norrevik.fabi.fragment.shiftsale;

/**
 * Runs one step of the shift screen for a kind number: the close flow (0 to 5, 7, 8), refreshes
 * (6, 11, 13, 14) and the progress around printing (9, 10, 12).
 */
public final class ShiftNewActionRunnable implements Runnable {
    public final ShiftNewFragment fragment;
    public final int kind;

    public ShiftNewActionRunnable(ShiftNewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                fragment.checkBeforeClose();
                break;
            case 1:
                fragment.showExplainInvoiceDiff();
                break;
            case 2:
                fragment.showCountPaymentDialog();
                break;
            case 3:
                // Off the UI thread: works out the expected cash, then opens the count dialog.
                ShiftNewFragment.loadDisplayAmount(fragment);
                break;
            case 4:
                ShiftNewFragment.loadRevenueReview(fragment, ShiftNewFragment.getCurrentShift(fragment));
                break;
            case 5:
                ShiftNewFragment.showRevenueDialog(fragment);
                break;
            case 7:
                ShiftNewFragment.printShiftReport(fragment);
                break;
            case 8:
                ShiftNewFragment.closeShiftWithoutPrint(fragment);
                break;
            case 9:
                ShiftNewFragment.showLoading(fragment);
                break;
            case 10:
            case 12:
                fragment.dismissProgress();
                break;
            default:
                // 6, 11, 13 and 14: show the shift as it now stands.
                fragment.requestRefresh();
                break;
        }
    }
}
