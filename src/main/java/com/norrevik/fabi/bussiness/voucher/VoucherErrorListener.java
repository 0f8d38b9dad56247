/*
 * Routes a voucher API error to VoucherBusiness by mode: 0 goes to reportUseError, and any other
 * value goes to onCheckError.
 */
package com.norrevik.fabi.bussiness.voucher;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;

/** Nhận lỗi API voucher và chuyển về {@link VoucherBusiness} theo {@code mode}. */
public final class VoucherErrorListener implements ErrorListener {
    public final int mode;
    public final VoucherBusiness owner;

    public VoucherErrorListener(VoucherBusiness owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onError(ApiException ae) {
        // Only mode 0 gets its own handling; every other value, including unknown ones, falls
        // through to the check-error path.
        switch (mode) {
            case 0:
                VoucherBusiness.reportUseError(owner, ae);
                return;
            default:
                VoucherBusiness.onCheckError(owner, ae);
        }
    }
}
