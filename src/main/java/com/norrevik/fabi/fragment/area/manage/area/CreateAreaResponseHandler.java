/*
 * Receives the result of the area save request: an error closes the progress and shows a toast
 * built from the exception while the dialog stays open, and a response is cast to TableResponse
 * and passed to onSaveSuccess.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.TableResponse;

public final class CreateAreaResponseHandler implements SuccessListener, ErrorListener {
    public final CreateAreaManageFragment fragment;

    public CreateAreaResponseHandler(CreateAreaManageFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onError(ApiException apiException) {
        fragment.dismissProgress();
        StringBuilder sb = new StringBuilder("");
        PosHelper.toastWithError(apiException, sb);
    }
    @Override
    public void onResponse(Object obj) {
        CreateAreaManageFragment.onSaveSuccess(fragment, (TableResponse) obj);
    }
}
