package com.norrevik.fabi.fragment.order.net;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.util.ToastUtil;

/**
 * Error callback that clears the submit state, hides the progress
 * and shows the error message.
 */
public class ErrorLogListener implements ErrorListener {
    final OrderTaTabletClientNetFragment fragment;

    public ErrorLogListener(OrderTaTabletClientNetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(ApiException ex) {
        // Any error resets the submit state and hides progress before showing the message from ex.
        // No retry is made.
        OrderTaTabletClientNetFragment.clearSubmitting(this.fragment);
        this.fragment.dismissProgress();
        ToastUtil.showToastText(ex.getMessage());
    }
}
