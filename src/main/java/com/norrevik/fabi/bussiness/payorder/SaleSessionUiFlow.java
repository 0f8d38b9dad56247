/*
 * Entry point for starting a sale payment session from a screen. It checks that the host has an
 * activity, that the sale has detail lines, and that no push is required, and only then opens the
 * confirmation dialog.
 */
package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.ToastUtil;

/**
 * Drives the UI flow for creating a sale payment session.
 */
public class SaleSessionUiFlow {

    private static final String TAG = "SaleSessionUiFlow";

    private static final String SESSION_TYPE = "session";

    private SaleSessionUiFlow() {
    }

    /**
     * Opens the payment session dialog for the current sale.
     */
    public static void startSaleSession(PaymentSessionHost host, Sale order) {
        // Without an activity there is nothing to attach a dialog to, so the call silently does
        // nothing.
        BaseActivity context = host.getActivity();
        if (context == null) {
            return;
        }

        if (order == null || order.getSaleDetails().isEmpty()) {
            ToastUtil.showToastResId(R.string.create_payment_session_fail);
            return;
        }

        // When the host requires the order to be pushed first, the user gets a toast and no
        // session is attempted.
        if (host.isPushRequired()) {
            ToastUtil.showToastResId(R.string.sale_session_require_push_order);
            return;
        }

        // The same sale serves as both the displayed order and the parent order whose session is
        // created.
        new SaleSessionDialog(context, order, host, order).show();
    }
}
