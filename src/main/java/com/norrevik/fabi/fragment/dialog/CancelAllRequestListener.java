/*
 * Relays the result of a cancel-all request back to the dialog fragment that started it. On error
 * it hides the progress indicator, prints the stack trace and shows the server's error message as
 * a toast; on success it hands control to the fragment's cancelled handler.
 */
package com.norrevik.fabi.fragment.dialog;

import app.net.response.DmRevisionObjectsResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class CancelAllRequestListener implements SuccessListener, ErrorListener {
    public final DialogCancelAllRequestFragment fragment;

    public CancelAllRequestListener(DialogCancelAllRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiException) {
        this.fragment.dismissProgress();
        apiException.printStackTrace();
        ToastUtil.showToastText(apiException.getErrorMessage());
    }

    @Override
    public void onResponse(Object o) {
        // The response must be a DmRevisionObjectsResponse, or this cast throws ClassCastException
        // before the fragment is told anything.
        DmRevisionObjectsResponse result = (DmRevisionObjectsResponse) o;
        DialogCancelAllRequestFragment.onRequestsCancelled(this.fragment);
    }
}
