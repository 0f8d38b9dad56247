/*
 * Posted work for the payment screen that starts a payment status check on the fragment: action 0
 * checks the QR payment, any other action the bank transfer payment.
 */
package com.norrevik.fabi.fragment.renewlicense;

public final class PaymentLicenseRunnable implements Runnable {
    public final PaymentLicenseFragment fragment;
    public final int action;

    public PaymentLicenseRunnable(PaymentLicenseFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.fragment.checkQrPayment();
                return;
            default:
                this.fragment.checkTransferPayment();
                return;
        }
    }
}
