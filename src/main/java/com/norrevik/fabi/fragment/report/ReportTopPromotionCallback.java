/*
 * Connects the top promotion report's requests and date picker to its fragment. Date picks go to a
 * static handler together with the fragment. A successful ProductListResponse's item list goes to
 * showReport, and an error calls showReport with null.
 */
package com.norrevik.fabi.fragment.report;

import app.model.response.ProductListResponse;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;
import java.util.Calendar;

public final class ReportTopPromotionCallback
        implements SuccessListener, ErrorListener, DateRangeListener {

    public final ReportTopPromotionFragment fragment;

    public ReportTopPromotionCallback(ReportTopPromotionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        ReportTopPromotionFragment.onDateRangeSelected(fragment, date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        fragment.showReport(null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request returns a ProductListResponse; any other type throws
        // ClassCastException before showReport is reached.
        ProductListResponse r = (ProductListResponse) response;
        int total = r.getItems().size();
        ArrayList items = r.getItems();
        fragment.showReport(items);
    }
}
