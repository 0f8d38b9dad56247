/*
 * Receives the outcome of a cancel-authentication network call for the dialog fragment, and the
 * action code given at construction picks which fragment callback runs on success. Both error
 * branches do the same thing: they hide the progress indicator, print the stack trace and toast
 * the server message.
 */
package com.norrevik.fabi.fragment.dialog;

import app.net.response.ObjectListResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class CancelRequestAuthenListener implements SuccessListener, ErrorListener {
    public final int action;
    public final DialogCancelRequestAuthenFragment fragment;

    public CancelRequestAuthenListener(DialogCancelRequestAuthenFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiException) {
        switch (this.action) {
            case 1:
                this.fragment.dismissProgress();
                apiException.printStackTrace();
                ToastUtil.showToastText(apiException.getErrorMessage());
                break;
            default:
                this.fragment.dismissProgress();
                apiException.printStackTrace();
                ToastUtil.showToastText(apiException.getErrorMessage());
                break;
        }
    }

    @Override
    public void onResponse(Object o) {
        // Action 0 routes a success to onOkClicked, and every other code, including 1, routes it
        // to onCancelClicked.
        switch (this.action) {
            case 0:
                // Both branches cast to ObjectListResponse, so the request must return that type
                // or a ClassCastException is thrown here.
                ObjectListResponse response = (ObjectListResponse) o;
                DialogCancelRequestAuthenFragment.onOkClicked(this.fragment);
                break;
            default:
                ObjectListResponse response2 = (ObjectListResponse) o;
                DialogCancelRequestAuthenFragment.onCancelClicked(this.fragment);
                break;
        }
    }
}
