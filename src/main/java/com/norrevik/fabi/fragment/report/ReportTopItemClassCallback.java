/*
 * Feeds the item class report fragment. Date picks go to onDateRangeSelected, the item list from a
 * successful OrderListResponse goes to showItemClasses, and an error passes null to the same
 * method. The fragment therefore has to treat null as the no-data case.
 */
package com.norrevik.fabi.fragment.report;

import app.model.response.OrderListResponse;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportTopItemClassCallback
        implements SuccessListener, ErrorListener, DateRangeListener {

    public final ReportTopItemClassFragment fragment;

    public ReportTopItemClassCallback(ReportTopItemClassFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        fragment.onDateRangeSelected(date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        fragment.showItemClasses(null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request returns an OrderListResponse; any other type throws
        // ClassCastException.
        OrderListResponse r = (OrderListResponse) response;
        int total = r.getItems().size();
        ArrayList items = r.getItems();
        fragment.showItemClasses(items);
    }
}
