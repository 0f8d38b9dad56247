/*
 * Receives the result of a customization save request for CreateCustomizationManageFragment.
 * Success passes the response to onSaveSuccess; failure hides the progress indicator and shows the
 * error as a toast.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.CustomizationItemResponse;

public final class CreateCustomizationCallback implements CustomizationCallback, SuccessListener, ErrorListener {
    public final CreateCustomizationManageFragment fragment;

    public CreateCustomizationCallback(CreateCustomizationManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {

        this.fragment.dismissProgress();
        PosHelper.toastWithError(error, new StringBuilder(""));
    }

    @Override
    public void onResponse(Object obj) {

        // The response must be a CustomizationItemResponse, since any other type makes this cast
        // throw.
        CreateCustomizationManageFragment.onSaveSuccess(this.fragment, (CustomizationItemResponse) obj);
    }
}
