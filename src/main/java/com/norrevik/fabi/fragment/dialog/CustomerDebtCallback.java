/*
 * Bridges three listener types to the create-debt fragment. An API error hides the progress,
 * clears fullScreen and toasts the message. A success goes to onDebtCreated, and a picked time
 * string goes to onTimeSelected.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.dialog.StringResultListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

public final class CustomerDebtCallback implements ErrorListener, SuccessListener, StringResultListener {
    public final com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment f;
	public CustomerDebtCallback(
			com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment debt) {
		f = debt;
	
	}


	@Override
	public final void onError(ApiException err) {
		f.dismissProgress();
        f.fullScreen = false;
        // The toast shows the exception's message text as it is.
        ToastUtil.showToastText(err.getMessage());
	
	}


	@Override
	public final void onResponse(java.lang.Object response) {
        DialogCreateCustomerDebtFragment.onDebtCreated(f);
	
	}


	@Override
	public final void onResult(java.lang.String s) {
		DialogCreateCustomerDebtFragment.onTimeSelected(f, s);
	
	}
}
