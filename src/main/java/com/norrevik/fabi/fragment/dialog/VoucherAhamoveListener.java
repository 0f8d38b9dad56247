/*
 * Passes the outcome of the voucher list request to its fragment through one callback. A success
 * delivers the response's voucher list and an error delivers null, so onVouchersLoaded has to
 * treat null as the failure case.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.ArrayList;

import app.net.response.AhamoveVoucherListResponse;
import holder.ValueListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class VoucherAhamoveListener implements SuccessListener, ErrorListener, ValueListener {
    public final DialogVoucherAhamoveFragment fragment;

    public VoucherAhamoveListener(DialogVoucherAhamoveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException e) {
        this.fragment.onVouchersLoaded(null);
    }

    @Override
    public void onResponse(Object response) {
        // The list is raw-typed, so its element types go unchecked until the fragment reads them.
        ArrayList vouchers = ((AhamoveVoucherListResponse) response).getData();
        this.fragment.onVouchersLoaded(vouchers);
    }
}
