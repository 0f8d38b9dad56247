/*
 * Forwards a shift-report request outcome to the phone layout fragment. A successful response is
 * cast to ShiftReportResponse and goes to onReportLoaded; an ApiException goes to onReportFailed.
 */
package com.norrevik.fabi.fragment.shiftsale;

import app.net.response.ShiftReportResponse;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

public final class ShiftReportPhoneCallback implements SuccessListener, ErrorListener {
    public final ShiftReportFragmentPhone fragment;

    public ShiftReportPhoneCallback(ShiftReportFragmentPhone fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        fragment.onReportFailed(error);
    }

    @Override
    public void onResponse(Object response) {
        fragment.onReportLoaded((ShiftReportResponse) response);
    }
}
