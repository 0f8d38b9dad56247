/*
 * Reports the outcome of a request whose response is cast to ChangePasswordRequest. An error shows
 * the error_pass toast and a response shows the success toast; both paths dismiss the fragment's
 * progress indicator.
 */
package com.norrevik.fabi.fragment.setting;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.holder.ManagementListener;
import com.norrevik.fabi.util.ToastUtil;

public final class ManagementFragmentCallback implements ManagementListener, SuccessListener, ErrorListener {
    public final ManagementFragment managementFragment;

    public ManagementFragmentCallback(ManagementFragment fragment) {
        this.managementFragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        ToastUtil.showToastText(this.managementFragment.getResources().getString(R.string.error_pass));
        this.managementFragment.dismissProgress();
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a ChangePasswordRequest or null; any other type throws
        // ClassCastException before the toast and the progress dismissal.
        ChangePasswordRequest changePasswordRequest = (ChangePasswordRequest)response;
        ToastUtil.showToastText("" + this.managementFragment.getResources().getString(R.string.success));
        this.managementFragment.dismissProgress();
    }
}
