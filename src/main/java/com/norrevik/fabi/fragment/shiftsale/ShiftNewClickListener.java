package com.norrevik.fabi.fragment.shiftsale;

import android.view.View;

/**
 * Click handler of the ShiftNewFragment buttons; the action fixed at construction picks the
 * handler.
 */
public final class ShiftNewClickListener implements View.OnClickListener {
    public final ShiftNewFragment fragment;
    public final int action;

    public ShiftNewClickListener(ShiftNewFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                ShiftNewFragment.openShiftDetail(fragment);
                break;
            case 1:
                ShiftNewFragment.onCloseShiftClick(fragment);
                break;
            case 2:
                fragment.syncShifts();
                break;
            case 3:
                ShiftNewFragment.onOpenShiftClick(fragment, view);
                break;
            case 4:
                ShiftNewFragment.showCashInOutTab(fragment, view);
                break;
            case 5:
                ShiftNewFragment.showShiftPane(fragment, view);
                break;
            case 6:
            case 8:
                ShiftNewFragment.showShiftHistoryTab(fragment, view);
                break;
            case 7:
                ShiftNewFragment.hideKeyboard(fragment, view);
                break;
            case 9:
                ShiftNewFragment.showCashInOutMenu(fragment);
                break;
            case 10:
                fragment.showCountPaymentDialog();
                break;
            default:
                fragment.showExplainInvoiceDiff();
                break;
        }
    }
}
