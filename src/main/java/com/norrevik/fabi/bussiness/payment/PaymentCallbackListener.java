package com.norrevik.fabi.bussiness.payment;

/**
 * Receives the bill status the server reports for a QR payment: 2 billed, 1 pending, 0 none, and
 * negative when the request failed.
 */
public interface PaymentCallbackListener {
    void onResult(int status);
}
