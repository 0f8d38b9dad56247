/*
 * Connects the top source report's requests and date picker to its fragment. Date picks go to a
 * static handler together with the fragment. A successful SaleSummarySourcesResponse's item list
 * goes to showReport, and an error calls showReport with null, so one display method covers both
 * data and its absence.
 */
package com.norrevik.fabi.fragment.report;

import callback.ReportSourceCallback;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import summaryresponse.SaleSummarySourcesResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportTopSourceCallback
        implements SuccessListener, ErrorListener, ReportSourceCallback, DateRangeListener {

    public final ReportTopSourceFragment fragment;

    public ReportTopSourceCallback(ReportTopSourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        ReportTopSourceFragment.onDateRangeSelected(fragment, date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        fragment.showReport(null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request returns source summary data; any other response type throws
        // ClassCastException before showReport is reached.
        SaleSummarySourcesResponse r = (SaleSummarySourcesResponse) response;
        int total = r.getItems().size();
        ArrayList items = r.getItems();
        fragment.showReport(items);
    }
}
