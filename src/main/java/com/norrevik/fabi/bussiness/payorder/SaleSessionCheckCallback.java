/*
 * Turns a payment-status check reply into exactly one handler.onResult call. A transaction whose
 * state is "SUCCESS" is reported as paid with its total paid amount. Any other reply is unpaid,
 * and error code 1005 selects the expired message and stops rechecking. A request failure reports
 * a generic check-error message and keeps rechecking.
 */
package com.norrevik.fabi.bussiness.payorder;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.paymentmethold.PaymentTransaction;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import app.net.response.ChargeCheckResponse;

public final class SaleSessionCheckCallback
        implements SuccessListener,
        ErrorListener {

    public final SaleSessionResultHandler handler;

    public SaleSessionCheckCallback(SaleSessionResultHandler handler) {

        this.handler = handler;
    }

    @Override
    public void onResponse(Object response) {

        // The cast assumes the success path always delivers a ChargeCheckResponse. A null reply,
        // or one without data, falls through to the unpaid branch.
        ChargeCheckResponse
                result = (ChargeCheckResponse) response;

        PaymentTransaction transaction =
                result == null ? null : result.getData();

        if (transaction != null &&
                "SUCCESS".equals(transaction.getState())) {

            // The handler substitutes its own expected amount when this total is zero or less.
            handler.onResult(
                    true,
                    transaction.getTotalPaidAmount(),
                    transaction,
                    null,
                    false);

            return;
        }

        boolean expired = false;

        if (result != null &&
                result.getError() != null) {

            Integer code =
                    result.getError().getCode();

            // Only code 1005 counts as expired. A missing error, a null code or any other code is
            // treated as "not paid yet", so automatic rechecks continue.
            expired =
                    code != null &&
                            code == 1005;
        }

        handler.onResult(
                false,
                0,
                null,
                App.getInstance().getStringRes(
                        expired
                                ? R.string.qr_expired_title
                                : R.string.sale_session_not_paid_yet),
                expired);
    }

    @Override
    public void onError(ApiException error) {

        // Network or API failures never set stopRecheck, so a temporary error does not end
        // polling.
        handler.onResult(
                false,
                0,
                null,
                App.getInstance().getStringRes(R.string.sale_session_check_error),
                false);
    }
}
