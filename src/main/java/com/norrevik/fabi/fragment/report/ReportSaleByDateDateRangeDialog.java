/*
 * Applies a range confirmed in the time frame dialog to the sale-by-date report. It shows the
 * range as "start - end", stores both strings, resets paging and loads data, then closes.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;

import com.norrevik.fabi.dialog.TimeFrameDialog;

public class ReportSaleByDateDateRangeDialog extends TimeFrameDialog {

    final ReportSaleByDateFragment fragment;

    public ReportSaleByDateDateRangeDialog(ReportSaleByDateFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onRangeConfirmed(String start, String end) {
        ReportSaleByDateFragment.getTimeText(fragment).setText(start + " - " + end);
        fragment.startTimeText = start;
        fragment.endTimeText = end;
        // resetPaging runs before loadData so the load starts from paging state cleared for the
        // new range and does not continue the old one.
        fragment.resetPaging();
        fragment.loadData();
        dismiss();
    }

    @Override
    public final void onCloseClicked() {
        dismiss();
    }
}
