/*
 * Routes a successful voucher API response to VoucherBusiness by mode. The response is cast to
 * VoucherRequestResponse and passed on with the stored voucher number: mode 0 goes to
 * onCheckResponse, and any other value goes to onUseResponse.
 */
package com.norrevik.fabi.bussiness.voucher;

import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.VoucherRequestResponse;

/** Nhận kết quả API voucher và chuyển về {@link VoucherBusiness} theo {@code mode}. */
public final class VoucherResponseListener implements SuccessListener {
    public final int mode;
    public final VoucherBusiness owner;
    public final String voucherNo;

    public VoucherResponseListener(VoucherBusiness owner, String voucherNo, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.voucherNo = voucherNo;
    }

    @Override
    public final void onResponse(Object response) {
        switch (mode) {
            case 0:
                // If the response is not a VoucherRequestResponse, the cast throws
                // ClassCastException here.
                VoucherBusiness.onCheckResponse(owner, voucherNo, (VoucherRequestResponse) response);
                return;
            default:
                VoucherBusiness.onUseResponse(owner, voucherNo, (VoucherRequestResponse) response);
        }
    }
}
