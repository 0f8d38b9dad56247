/*
 * Handles the outcome of a password change request for the phone screen. An error shows the
 * error_pass toast and a response shows the success toast; both then hide the fragment's progress
 * indicator, and the response body is not read.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.util.ToastUtil;

public final class PhoneRequestCallback implements com.norrevik.fabi.restful.SuccessListener<ChangePasswordRequest>, com.norrevik.fabi.restful.ErrorListener {

    @Override
    public final void onError(com.norrevik.fabi.restful.ApiException error) {
        ManagementPhoneFragment fragment = this.fragment;
        // Every ApiException gives the same error_pass text; nothing from the error itself reaches
        // the user.
        ToastUtil.showToastText(fragment.getResources().getString(R.string.error_pass));
        fragment.dismissProgress();
    }

    @Override
    public final void onResponse(ChangePasswordRequest response) {
        ManagementPhoneFragment fragment = this.fragment;
        StringBuilder sb = new StringBuilder();
        sb.append(fragment.getResources().getString(R.string.success));
        String message = sb.toString();
        ToastUtil.showToastText(message);
        fragment.dismissProgress();
    }

    public PhoneRequestCallback(ManagementPhoneFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ManagementPhoneFragment fragment;
}
