/*
 * Routes network replies for the license payment screen back to its fragment. Each instance holds
 * a fragment and an integer selector, and both onResponse and onError switch on that selector to
 * decide how to read the reply and which fragment method to call. Success replies are cast to a
 * response type fixed by the selector, so a selector must only be paired with the request whose
 * reply has that type. The transaction-state check and the order-status check both end in the
 * fragment's onPaymentSuccess. Bank-list and QR replies with a null payload show the server's
 * error message as a toast.
 */
package com.norrevik.fabi.fragment.renewlicense;

import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.model.data.Order;
import app.model.data.PaymentTransaction;
import app.net.response.ItemListResponse;
import app.net.response.OrderResponse;
import app.net.response.PaymentQrDataResponse;
import app.net.response.PaymentTransactionResponse;

// One callback class shared by several requests; the selector picks which request it answers.
public final class PaymentLicenseCallback implements SuccessListener, ErrorListener {
    public final PaymentLicenseFragment fragment;
    public final int selector;

    public PaymentLicenseCallback(PaymentLicenseFragment fragment, int i) {
        this.selector = i;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        // Selector 0 reads a bank list, 1 a payment transaction, 3 an order and 4 order details;
        // every other value, including 2, 5 and 6, is read as QR data.
        switch (this.selector) {
            case 0:
                ItemListResponse itemListResponse = (ItemListResponse) response;
                if (itemListResponse.getData() != null) {
                    this.fragment.showBankInfo(itemListResponse.getData());
                    return;
                } else {
                    ToastUtil.showToastText(itemListResponse.getError().getMessage());
                    return;
                }
            case 1:
                PaymentTransaction paymentTransaction =
                        ((PaymentTransactionResponse) response).getData();
                // Only a transaction whose state is SUCCESS counts; a null transaction or any
                // other state returns without a toast or any fragment call.
                if (paymentTransaction != null && paymentTransaction.getState().equals("SUCCESS")) {
                    this.fragment.onPaymentSuccess();
                    return;
                }
                return;
            case 3:
                Order order = ((OrderResponse) response).getData();
                // Putting the constant first means a null status simply fails the test instead of
                // throwing.
                if (order != null && "COMPLETED".equals(order.getStatus())) {
                    this.fragment.onPaymentSuccess();
                    return;
                }
                return;
            case 4:
                PaymentLicenseFragment.onOrderDetailLoaded(fragment, (OrderResponse) response);
                return;
            default:
                PaymentQrDataResponse qrCodeResponse = (PaymentQrDataResponse) response;
                PaymentLicenseFragment paymentLicenseFragment = this.fragment;
                // Progress is dismissed before the null check, so the spinner closes on both the
                // QR and the error branch.
                paymentLicenseFragment.dismissProgress();
                if (qrCodeResponse.getData() != null) {
                    // The step is logged only when QR data arrived, before the code is shown.
                    AnalyticsLogger.logRenewStep("get_qr",
                            null, paymentLicenseFragment.isRenewMode());
                    paymentLicenseFragment.showQrCode(qrCodeResponse.getData());
                    return;
                } else {
                    ToastUtil.showToastText(qrCodeResponse.getError().getMessage());
                    return;
                }
        }
    }

    @Override
    public void onError(ApiException apiError) {
        // Selectors 2 and 5 hand the error to fragment helpers, and 6 takes its own branch; every
        // other value only dismisses the progress dialog.
        switch (this.selector) {
            case 2:
                PaymentLicenseFragment.onCheckPaymentError(this.fragment, apiError);
                return;
            case 5:
                PaymentLicenseFragment.finishWithCurrentBill(fragment);
                return;
            case 6:
                PaymentLicenseFragment paymentLicenseFragment = this.fragment;
                paymentLicenseFragment.getClass();
                return;
            default:
                this.fragment.dismissProgress();
                return;
        }
    }
}
