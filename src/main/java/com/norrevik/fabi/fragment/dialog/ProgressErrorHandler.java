/*
 * Error listener that closes the given progress dialog and then toasts the exception's error
 * message. All four action branches run the same two steps, so the code passed in does not change
 * the outcome.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.ProgressDialog;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.ToastUtil;

public final class ProgressErrorHandler implements ErrorListener {
    public final int action;
    public final ProgressDialog progressDialog;

    public ProgressErrorHandler(ProgressDialog progressDialog, int i) {
        this.action = i;
        this.progressDialog = progressDialog;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public final void onError(ApiException apiException) {
        switch (this.action) {
            case 0:
                // Because the dialog is dismissed first, the progress dialog is closed before the
                // message is read and shown.
                this.progressDialog.dismiss();
                ToastUtil.showToastText(apiException.getErrorMessage());
                return;
            case 1:
                this.progressDialog.dismiss();
                ToastUtil.showToastText(apiException.getErrorMessage());
                return;
            case 2:
                this.progressDialog.dismiss();
                ToastUtil.showToastText(apiException.getErrorMessage());
                return;
            default:
                this.progressDialog.dismiss();
                ToastUtil.showToastText(apiException.getErrorMessage());
                return;
        }
    }
}
