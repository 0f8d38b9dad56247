/*
 * Callback for the outcome of a voucher flow: a discount was applied, no action was taken, or an
 * error occurred.
 */
package com.norrevik.fabi.bussiness.voucher;

public interface VoucherCallback {
    void onSucess(double effectDisCount);

    void onSucessButNotAction();

    void onError(String uiMessage);
}
