/*
 * Applies a range confirmed in the shared time frame dialog to the report overview. It shows the
 * range as "start - end", stores both strings on the fragment, reloads all sections and then
 * closes.
 */
package com.norrevik.fabi.fragment.report;

import android.content.Context;

import com.norrevik.fabi.dialog.TimeFrameDialog;

public class ReportOverViewDateRangeDialog extends TimeFrameDialog {

    final ReportOverViewFragment fragment;

    public ReportOverViewDateRangeDialog(ReportOverViewFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final void onRangeConfirmed(String start, String end) {
        ReportOverViewFragment.getTimeText(fragment).setText(start + " - " + end);
        fragment.startTime = start;
        fragment.endTime = end;
        // refreshAll runs after both fields are set, so the reload reads the new range and not the
        // old one.
        fragment.refreshAll();
        dismiss();
    }

    @Override
    public final void onCloseClicked() {
        dismiss();
    }
}
