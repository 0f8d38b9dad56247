package com.norrevik.fabi.fragment.shiftsale;

import app.report2.Shift;

/**
 * Background load for a shift of ShiftNewFragment: 0 the unbilled QR summary, 1 the revenue review.
 */
public final class ShiftNewReportTask implements Runnable {
    public final ShiftNewFragment fragment;
    public final Shift shift;
    public final int kind;

    public ShiftNewReportTask(ShiftNewFragment fragment, Shift shift, int kind) {
        this.fragment = fragment;
        this.shift = shift;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            ShiftNewFragment.loadPaymentSummary(fragment, shift);
        } else {
            ShiftNewFragment.loadRevenueReview(fragment, shift);
        }
    }
}
