/*
 * Receives the server result of cancelling a waiter call. An error clears the progress indicator,
 * logs the stack trace and toasts the message; success passes control to the fragment through
 * onCancelConfirmed.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class DialogCancelWaiterCallCallback implements SuccessListener, ErrorListener {
    public final DialogCancelRequestCallWailterFragment fragment;

    public DialogCancelWaiterCallCallback(DialogCancelRequestCallWailterFragment dialogCancelRequestCallWailterFragment) {
        this.fragment = dialogCancelRequestCallWailterFragment;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException apiException) {
        this.fragment.dismissProgress();
        apiException.printStackTrace();
        // The toast shows the exception's own message, with no network error prefix.
        ToastUtil.showToastText(apiException.getErrorMessage());
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object obj) {
        DialogCancelRequestCallWailterFragment.onCancelConfirmed(this.fragment);
    }
}
