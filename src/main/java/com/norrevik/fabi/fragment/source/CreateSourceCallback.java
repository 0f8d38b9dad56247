/*
 * Receives the outcome of the save request that saveSource enqueues. On failure it hides the
 * progress indicator and shows an error toast; on success it passes the response to onSaveSuccess.
 */
package com.norrevik.fabi.fragment.source;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.AgDataResponse;

public final class CreateSourceCallback implements SuccessListener, ErrorListener {
    public final CreateSourceManageFragment fragment;

    public CreateSourceCallback(CreateSourceManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    @Override
    public void onResponse(Object object) {
        // The cast expects an AgDataResponse. Any other response type throws ClassCastException
        // here.
        CreateSourceManageFragment.onSaveSuccess(fragment, (AgDataResponse) object);
    }
}
