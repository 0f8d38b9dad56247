/*
 * Gathers the sale-by-date report's callbacks in one object and forwards each one to the fragment.
 * Choosing a sale opens its detail dialog, and a picked date range applies the date filter. A
 * paged response goes to applyPageResult, and an API error calls showData with null.
 */
package com.norrevik.fabi.fragment.report;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.holder.order.OrderSelectListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PagedSaleResponse;

import java.util.Calendar;

public final class ReportSaleByDateCallback implements OrderSelectListener, SuccessListener,
        ErrorListener, DateRangeListener {

    public final ReportSaleByDateFragment fragment;

    public ReportSaleByDateCallback(ReportSaleByDateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(Sale sale) {
        ReportSaleByDateFragment.showDetailDialog(fragment, sale);
    }

    @Override
    public void onRangeSelected(String label, Calendar start, Calendar end) {
        ReportSaleByDateFragment.applyDateFilter(fragment, label, start, end);
    }

    @Override
    public void onError(ApiException error) {
        // Errors skip applyPageResult and go straight to showData, so the fragment must handle a
        // null list there.
        fragment.showData(null);
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes this callback is only registered for requests whose response is a
        // PagedSaleResponse.
        ReportSaleByDateFragment.applyPageResult(fragment, (PagedSaleResponse) response);
    }
}
