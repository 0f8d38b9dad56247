/*
 * Handles both outcomes of the customer-debt edit request. On error it hides the progress
 * indicator, clears the fragment's fullScreen flag and toasts the exception message. On success it
 * casts the response to MfAResponse and has the fragment dismiss itself and refresh.
 */
package com.norrevik.fabi.fragment.dialog;

import app.net.response.MfAResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class EditCustomerDebtCallback implements ErrorListener, SuccessListener {

    public final DialogEditCustomerDebtFragment fragment;

    public EditCustomerDebtCallback(DialogEditCustomerDebtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException ex) {
        this.fragment.dismissProgress();
        this.fragment.fullScreen = false;
        ToastUtil.showToastText(ex.getMessage());
    }

    @Override
    public void onResponse(Object response) {
        MfAResponse mfaResponse = (MfAResponse) response;
        DialogEditCustomerDebtFragment.dismissAndRefresh(this.fragment);
    }
}
