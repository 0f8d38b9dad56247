/*
 * Links the top item report's requests and date picker to its fragment. A date range is forwarded
 * as given. A successful reply's report goes to showTopItems, and a failure calls showTopItems
 * with null, so one display method handles both data and its absence.
 */
package com.norrevik.fabi.fragment.report;

import app.model.response.ReportDetailResponse;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.Calendar;

public final class ReportTopItemCallback
        implements SuccessListener, ErrorListener, DateRangeListener {

    public final ReportTopItemFragment fragment;

    public ReportTopItemCallback(ReportTopItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        fragment.onDateRangeSelected(date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        fragment.showTopItems(null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request returns a ReportDetailResponse; any other type throws
        // ClassCastException.
        ReportDetailResponse r = (ReportDetailResponse) response;
        ReturnReport one = r.getReport();
        fragment.showTopItems(one);
    }
}
