/*
 * Handles network replies for the license renewal form, with the selector given at construction
 * deciding how a reply is read. Selector 1 hands tax info to the fragment, 3 reads a created order
 * and passes it on as the payment result, and any other value reads a voucher result. Order and
 * voucher replies dismiss progress first and show the server's error message as a toast when the
 * payload is null. Every error path dismisses progress and toasts the exception message, whatever
 * the selector.
 */
package com.norrevik.fabi.fragment.renewlicense;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.ExtraVatResponse;
import app.net.response.OrderResponse;
import app.net.response.VoucherResponse;

// One callback class shared by several requests; the selector picks which request it answers.
public final class RenewlicenseCallback implements ErrorListener, SuccessListener {
    public final RenewlicenseFragment fragment;
    public final int selector;

    public RenewlicenseCallback(RenewlicenseFragment fragment, int i) {
        this.selector = i;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        switch (this.selector) {
            case 1:
                RenewlicenseFragment.onTaxInfoFetched(this.fragment, (ExtraVatResponse) response);
                return;
            case 3:
                OrderResponse orderResponse =
                        (OrderResponse) response;
                RenewlicenseFragment renewlicenseFragment2 = this.fragment;
                // Dismissing before the branch closes the spinner whether or not an order came
                // back.
                renewlicenseFragment2.dismissProgress();
                if (orderResponse.getData() != null) {
                    // The step is logged only once an order exists, and before the fragment moves
                    // on with it.
                    AnalyticsLogger.logRenewStep("create_order", null, renewlicenseFragment2.isSpecialMode());
                    renewlicenseFragment2.onPaymentResult(orderResponse.getData());
                    return;
                } else {
                    ToastUtil.showToastText(orderResponse.getError().getMessage());
                    return;
                }
            default:
                // Any selector other than 1 and 3, including 0 and 2, lands here, so their replies
                // must be voucher responses or the cast fails.
                VoucherResponse voucherResponse = (VoucherResponse) response;
                RenewlicenseFragment renewlicenseFragment = this.fragment;
                renewlicenseFragment.dismissProgress();
                if (voucherResponse.getData() != null) {
                    renewlicenseFragment.onVoucherApplied(voucherResponse.getData());
                    return;
                } else {
                    ToastUtil.showToastText(voucherResponse.getError().getMessage());
                    return;
                }
        }
    }

    @Override
    public void onError(ApiException apiError) {
        switch (this.selector) {
            case 0:
                this.fragment.dismissProgress();
                ToastUtil.showToastText(apiError.getMessage());
                return;
            case 2:
                this.fragment.dismissProgress();
                ToastUtil.showToastText(apiError.getMessage());
                return;
            default:
                this.fragment.dismissProgress();
                ToastUtil.showToastText(apiError.getMessage());
                return;
        }
    }
}
