/*
 * Single callback class for the check-in dialog, where kind picks which fragment routine a
 * response or error goes to. onResponse treats kind 0 as a customer lookup, 4 as a voucher source
 * list and any other value as an exchange-point result. onError treats 1 as a member lookup
 * failure, 5 as a load failure and any other value as a check-in failure. onResult and onScan
 * ignore kind.
 */
package com.norrevik.fabi.fragment.order.base;

import java.util.ArrayList;

import app.net.response.FoodbookKResponse;
import app.net.response.FoodbookSourceListResponse;
import app.net.response.UserTokenResponse;

import com.norrevik.fabi.fragment.dialog.StringResultCallback;
import com.norrevik.fabi.holder.foodbook.VoucherListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ScanCallback;

public final class CheckInCallback implements SuccessListener, ErrorListener, StringResultCallback, ScanCallback, VoucherListener {

    /**
     * Fixed at construction, so one instance serves only one kind of request.
     */
    public final int kind;
    public final DialogCheckInFragment fragment;


    public CheckInCallback(DialogCheckInFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onResult(String type) {
        DialogCheckInFragment.applySearchText(this.fragment, type);
    }

    @Override
    public void onError(ApiException error) {
        // The error kinds (1, 5) differ from the response kinds (0, 4), so an instance built with
        // kind 0 reports errors through the check-in failure branch.
        switch(this.kind) {
            case 1:
                DialogCheckInFragment.onMemberLookupFailed(this.fragment, error);
                return;
            case 5:
                DialogCheckInFragment.onLoadFailed(this.fragment, error);
                return;
            default:
                DialogCheckInFragment.onCheckInFailed(this.fragment, error);
        }
    }

    @Override
    public void onScan() {
        this.fragment.submitCheckIn();
    }

    @Override
    public void onResponse(Object data) {
        switch(this.kind) {
            case 0:
                // Each cast relies on kind matching the request; for example, an instance built
                // with kind 0 that is given a FoodbookKResponse throws ClassCastException.
                DialogCheckInFragment.onCustomerFound(this.fragment, (UserTokenResponse)data);
                return;
            case 4:
                // The raw list from getData goes straight to showVoucherList.
                ArrayList list = ((FoodbookSourceListResponse)data).getData();
                this.fragment.showVoucherList(list);
                return;
            default:
                DialogCheckInFragment.onExchangePointResult(this.fragment, (FoodbookKResponse)data);
        }
    }
}
