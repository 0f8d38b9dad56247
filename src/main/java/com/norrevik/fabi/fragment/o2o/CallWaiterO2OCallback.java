package com.norrevik.fabi.fragment.o2o;

import com.norrevik.fabi.fragment.dialog.DialogMarkerCallbackD;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

/**
 * Kind 0 is the failed list load, 1 the served-all answer, 2 and 3 failed serve requests, 4 the
 * cancel dialog's link back to the screen.
 */
public final class CallWaiterO2OCallback implements SuccessListener, ErrorListener, DialogMarkerCallbackD {
    public final CallWailterO2OFragment fragment;
    public final int kind;

    public CallWaiterO2OCallback(CallWailterO2OFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        fragment.dismissProgress();
        fragment.processO2oOrder(null);
        CallWailterO2OFragment.retryRequest(fragment);
    }

    @Override
    public void onError(ApiException error) {
        if (kind == 0) {
            fragment.showItems(null);
        } else {
            fragment.dismissProgress();
        }
        ToastUtil.showToastText(error.getErrorMessage());
    }
}
