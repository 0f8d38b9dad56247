package com.norrevik.fabi.fragment.report;

import android.view.View;

/**
 * Click listener shared by the payment method report views, chosen by kind.
 */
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
                ReportPaymentMethodFragment.onBackClicked(fragment, view);
                break;
            case 1:
                ReportPaymentMethodFragment.showDatePicker(fragment);
                break;
            // Every kind other than 0 and 1 reloads the report.
            default:
                fragment.loadReport();
                break;
        }
    }
}
