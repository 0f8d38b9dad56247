/*
 * Passes the outcomes of the top categories report and of the date range dialog on to the
 * fragment. A successful response hands its item list to showCategories. Any API error calls
 * showCategories with null instead of a list. A picked range goes to onDateRangeSelected
 * unchanged.
 */
package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import summaryresponse.ListResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportTopCategoriesCallback implements SuccessListener, ErrorListener, DateRangeListener {
    public final ReportTopCategoriesFragment fragment;

    public ReportTopCategoriesCallback(ReportTopCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String label, Calendar fromDate, Calendar toDate) {
        this.fragment.onDateRangeSelected(label, fromDate, toDate);
    }

    @Override
    public void onError(ApiException error) {
        fragment.showCategories(null);
    }

    @Override
    public void onResponse(Object result) {
        // The result is cast without a check, so only a ListResponse may reach this listener.
        ListResponse response = (ListResponse) result;
        response.getItems().size();
        ArrayList items = response.getItems();
        fragment.showCategories(items);
    }
}
