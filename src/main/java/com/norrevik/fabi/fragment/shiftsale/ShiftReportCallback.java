/*
 * Forwards the outcome of a shift-report request to ShiftReportFragment's static handlers. A
 * successful response, cast to ShiftReportResponse, goes to onReportLoaded, and an ApiException
 * goes to onReportError.
 */
package com.norrevik.fabi.fragment.shiftsale;

import app.net.response.ShiftReportResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class ShiftReportCallback implements SuccessListener, ErrorListener {
    public final ShiftReportFragment fragment;

    public ShiftReportCallback(ShiftReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        ShiftReportFragment.onReportError(fragment, error);
    }

    @Override
    public void onResponse(Object response) {
        // Any other response class throws ClassCastException here.
        ShiftReportFragment.onReportLoaded(fragment, (ShiftReportResponse) response);
    }
}
