/*
 * One callback object for the payment method report that serves three roles. A picked date range
 * reloads the report through the fragment. A successful ReportItemsResponse passes its items to
 * showReport, and an API error calls showReport with null.
 */
package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.model.response.ReportItemsResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportPaymentMethodCallback implements SuccessListener,
        ErrorListener, DateRangeListener {

    public final ReportPaymentMethodFragment fragment;

    public ReportPaymentMethodCallback(ReportPaymentMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String label, Calendar start, Calendar end) {
        fragment.loadReportWithDateRange(label, start, end);
    }

    @Override
    public void onError(ApiException error) {
        // Null stands for a failed load, so showReport must accept a null list.
        fragment.showReport(null);
    }

    @Override
    public void onResponse(Object response1) {
        // The cast assumes this callback is only registered for requests whose response is a
        // ReportItemsResponse.
        ReportItemsResponse response = (ReportItemsResponse) response1;
        ArrayList items = response.getItems();
        fragment.showReport(items);
    }
}
