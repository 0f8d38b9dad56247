/*
 * Serves the tablet management screen in two roles. As a ResponseCallback it forwards an activity
 * result to the fragment's overlay permission handler. As the success and error listener for a
 * password change request, it shows the success or error_pass toast and then hides progress. The
 * fragment given at construction is the target of all three callbacks.
 */
package com.norrevik.fabi.fragment.setting;

import androidx.activity.result.ActivityResult;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.ChangePasswordRequest;
import com.norrevik.fabi.util.ToastUtil;

import callback.ResponseCallback;

public final class TabletActivityResultCallback implements ResponseCallback, com.norrevik.fabi.restful.SuccessListener<ChangePasswordRequest>, com.norrevik.fabi.restful.ErrorListener {

    @Override
    public final void onError(com.norrevik.fabi.restful.ApiException error) {
        ManagementTabletFragment fragment = this.fragment;
        ToastUtil.showToastText(fragment.getResources().getString(R.string.error_pass));
        fragment.dismissProgress();
    }

    @Override
    public final void onResult(Object result) {
        // The cast expects an ActivityResult; any other object throws ClassCastException before
        // the handler runs.
        ManagementTabletFragment.onOverlayPermissionResult(fragment, (ActivityResult) result);
    }

    @Override
    public final void onResponse(ChangePasswordRequest response) {
        ManagementTabletFragment fragment = this.fragment;
        StringBuilder sb = new StringBuilder();
        sb.append(fragment.getResources().getString(R.string.success));
        String message = sb.toString();
        ToastUtil.showToastText(message);
        fragment.dismissProgress();
    }

    public TabletActivityResultCallback(ManagementTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    final ManagementTabletFragment fragment;
}
