/*
 * Dispatches clicks on the payment method report screen by kind. Kind 0 passes the view to the
 * activity's onBackPressFinishHidenKey, 1 opens the date range menu on the clicked view, and any
 * other kind reloads the report.
 */
package com.norrevik.fabi.fragment.report;

import android.view.View;

import com.norrevik.fabi.dialog.DateRangeHelper;

public final class ReportPaymentMethodClickListener implements View.OnClickListener {

    // Selects which view this listener is attached to
    public final int kind;

    public final ReportPaymentMethodFragment fragment;

    public ReportPaymentMethodClickListener(ReportPaymentMethodFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                fragment.activity.onBackPressFinishHidenKey(view);
                break;
            case 1:
                // A fresh callback is made for each click, and it sends the chosen range back to
                // this fragment.
                DateRangeHelper.showDateMenu(fragment.activity, view, new ReportPaymentMethodCallback(fragment));
                break;
            default:
                fragment.loadReport();
                break;
        }
    }
}
