/*
 * One callback class shared by the sale summary charts, with the kind choosing which chart it
 * feeds. A chosen date range applies the fragment's date filter whatever the kind is. Responses
 * and errors are each dispatched by kind to one of three chart show methods, and on an error the
 * chart is given null.
 */
package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.model.reportv2.DateListReport;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.model.response.BatchResponse;
import app.model.response.SummaryResponse;
import app.net.response.ReportV2Response;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportSaleSummaryCallback implements SuccessListener, DateRangeListener,
        ErrorListener {

    // Selects which chart the response belongs to
    public final int kind;

    public final ReportSaleSumarryFragment fragment;

    public ReportSaleSummaryCallback(ReportSaleSumarryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String label, Calendar start, Calendar end) {
        ReportSaleSumarryFragment.applyDateFilter(fragment, label, start, end);
    }

    @Override
    public void onError(ApiException error) {
        // On error, kind 2 calls showHourlyRevenue and kind 4 calls showDayOfWeekChart, each with
        // null. Every other kind calls showHourOfDayChart with null.
        switch (kind) {
            case 2:
                fragment.showHourlyRevenue(null);
                break;
            case 4:
                fragment.showDayOfWeekChart(null);
                break;
            default:
                fragment.showHourOfDayChart(null);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        // On success, kind 0 expects a ReportV2Response and kind 3 a SummaryResponse; any other
        // kind expects a BatchResponse. A response of the wrong type throws ClassCastException at
        // the cast.
        switch (kind) {
            case 0: {
                ReportV2Response report = (ReportV2Response) response;
                DateListReport list = report.getData();
                // The hourly revenue chart receives the report's DateListReport object, while the
                // other two charts receive item lists.
                fragment.showHourlyRevenue(list);
                break;
            }
            case 3: {
                SummaryResponse shiftReport = (SummaryResponse) response;
                ArrayList items = shiftReport.getItems();
                fragment.showDayOfWeekChart(items);
                break;
            }
            default: {
                BatchResponse batchResponse = (BatchResponse) response;
                ArrayList items = batchResponse.getItems();
                fragment.showHourOfDayChart(items);
                break;
            }
        }
    }
}
