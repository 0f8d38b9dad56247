/*
 * One object per dashboard request routes network results and date picks back to the dashboard
 * fragment, and its action code decides which panel it feeds. Success and error use different
 * codes for the same panel. Summary is success 0 and error 7, categories 2 and 3, sources 4 and 5,
 * payment methods 8 and 9, promotions 10 and the error default, and items the success default and
 * error 1. A date range pick goes to the fragment's date filter unchanged, whatever the code.
 */
package com.norrevik.fabi.fragment.report;

import app.model.response.ProductListResponse;
import app.model.response.ReportDetailResponse;
import app.model.response.ReportItemsResponse;
import app.report.RevenueDiscount;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.model.reportv2.ReturnReport;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import summaryresponse.ListResponse;
import summaryresponse.SaleSummaryOverviewResponse;
import summaryresponse.SaleSummarySourcesResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class DashBoadsCallback implements SuccessListener, ErrorListener, DateRangeListener {

    public final int action;
    public final DashBoadsFragment fragment;

    public DashBoadsCallback(DashBoadsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String date, Calendar fd, Calendar td) {
        DashBoadsFragment.applyDateFilter(fragment, date, fd, td);
    }

    @Override
    public void onError(ApiException e) {
        // Each branch passes null, so the matching panel receives no data instead of a result. A
        // success code sent here does not find its own panel: action 0 falls to default and clears
        // promotions, not the sales summary.
        switch (action) {
            case 1:
                fragment.showItemsV2(null);
                break;
            case 3:
                fragment.showCategories(null);
                break;
            case 5:
                fragment.showSources(null);
                break;
            case 7:
                fragment.showSalesSummary(null);
                break;
            case 9:
                fragment.showPaymentMethods(null);
                break;
            default:
                fragment.showPromotions(null);
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        // Each branch casts the response to the type its request returns, so a wrong code and
        // response pairing throws ClassCastException.
        switch (action) {
            case 0:
                SaleSummaryOverviewResponse r = (SaleSummaryOverviewResponse) response;
                RevenueDiscount data = r.getData();
                fragment.showSalesSummary(data);
                break;
            case 2:
                ListResponse r3 = (ListResponse) response;
                ArrayList list1 = r3.getItems();
                fragment.showCategories(list1);
                break;
            case 4:
                SaleSummarySourcesResponse r4 = (SaleSummarySourcesResponse) response;
                ArrayList list = r4.getItems();
                fragment.showSources(list);
                break;
            case 8:
                ReportItemsResponse r6 = (ReportItemsResponse) response;
                ArrayList res = r6.getItems();
                fragment.showPaymentMethods(res);
                break;
            case 10:
                ProductListResponse r5 = (ProductListResponse) response;
                ArrayList result = r5.getItems();
                fragment.showPromotions(result);
                break;
            // Any code not listed lands here and is read as an item report, including the odd
            // error codes such as 1 or 7.
            default:
                ReportDetailResponse r2 = (ReportDetailResponse) response;
                ReturnReport one = r2.getReport();
                fragment.showItemsV2(one);
                break;
        }
    }
}
