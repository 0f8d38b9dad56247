/*
 * Receives the result of a cancel request sent to the server. An error clears the progress
 * indicator and shows the server message as a toast; success hands control back to the fragment.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class DialogCancelRequestCallback implements SuccessListener, ErrorListener {
    public final DialogCancelRequestFragment fragment;

    public DialogCancelRequestCallback(DialogCancelRequestFragment dialogCancelRequestFragment) {
        this.fragment = dialogCancelRequestFragment;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        // The progress indicator is cleared before the toast, so the dialog can be used again
        // after a failure.
        this.fragment.dismissProgress();
        apiException.printStackTrace();
        ToastUtil.showToastText(apiException.getErrorMessage());
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        // Nothing is dismissed here on success; confirmCancel decides what follows.
        DialogCancelRequestFragment.confirmCancel(this.fragment);
    }
}
