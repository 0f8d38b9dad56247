/*
 * Handles both failure and success for order requests, choosing what to do from the requestType
 * fixed at construction. On failure, type 0 also clears the fragment's loading flag before closing
 * the progress dialog and showing the error text, and type 1 also prints the stack trace. Type 2
 * and the default branch hand the error to static methods on BaseOrderO2O. On success, only type 3
 * forwards the result; every other type closes the progress dialog and shows the confirmation
 * toast.
 */
package com.norrevik.fabi.fragment.o2o.client;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.LockSaleResponse;
import app.net.response.DmRevisionObjectsResponse;

public final class O2OCallbackHandler implements ErrorListener, SuccessListener {
    /**
     * Fixed for the listener's life; it selects the switch branch in both callbacks.
     */
    public final int requestType;
    public final BaseOrderO2O fragment;

    public O2OCallbackHandler(BaseOrderO2O fragment, int requestType) {
        this.requestType = requestType;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        switch (requestType) {
            case 0: {
                BaseOrderO2O fragment = this.fragment;
                // Only this branch resets loading; types 1 and 2 and the default leave the flag as
                // it is.
                fragment.loading = false;
                fragment.dismissProgress();
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            }
            case 1:
                fragment.dismissProgress();
                error.printStackTrace();
                ToastUtil.showToastText(error.getErrorMessage());
                break;
            case 2:
                // The fragment handles the error itself, so nothing else is dismissed or shown
                // here.
                BaseOrderO2O.onSubmitError(fragment, error);
                break;
            // Type 3 and any other unlisted type fail through onLockSaleError.
            default:
                BaseOrderO2O.onLockSaleError(fragment, error);
        }
    }

    @Override
    public void onResponse(Object object) {
        switch (requestType) {
            // Type 3 passes the lock result to onLockSaleResponse. Every other type shows the success
            // toast.
            case 3:
                LockSaleResponse result = (LockSaleResponse) object;
                BaseOrderO2O.onLockSaleResponse(fragment, result);
                break;
            default:
                // This cast throws ClassCastException when the response is not a
                // DmRevisionObjectsResponse, before the progress dialog is closed.
                DmRevisionObjectsResponse response = (DmRevisionObjectsResponse) object;
                this.fragment.dismissProgress();
                ToastUtil.showToastText(App.getInstance().getString(R.string.confirm_o2o_sucess));
                break;
        }
    }
}
