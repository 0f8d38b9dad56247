package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

/**
 * Buttons of HistoryOrderFragment: 0 back, 1 close the shift, 2 the report of a closed shift, 3 the
 * detail of an open shift.
 */
public final class HistoryOrderClickListener implements View.OnClickListener {
    public final HistoryOrderFragment fragment;
    public final int action;

    public HistoryOrderClickListener(HistoryOrderFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                HistoryOrderFragment.getHostActivity(fragment).onBackPressed();
                break;
            case 1:
                HistoryOrderFragment.onCloseShiftClick(fragment);
                break;
            case 2:
                HistoryOrderFragment.openCateReport(fragment);
                break;
            default:
                HistoryOrderFragment.openCateReportDetail(fragment);
                break;
        }
    }
}
