/*
 * Pairs a fragment with one Serializable value and serves two unrelated callbacks, each casting
 * both to the types it needs. A sale response goes to HistoryDetaillFragment.onVatUpdated together
 * with the value as a SaleVatInvoice. A loaded list goes to HistoryOrderFragment.applyCashCounts
 * together with the value as a ShiftReport.
 */
package com.norrevik.fabi.fragment.shiftsale;

import app.net.response.DmSaleResponse;
import app.report2.ShiftReport;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.ListLoadListener;
import com.norrevik.fabi.model.sale.SaleVatInvoice;
import com.norrevik.fabi.restful.SuccessListener;

import java.io.Serializable;
import java.util.ArrayList;

public final class HistoryDetailDataCallback implements SuccessListener, ListLoadListener {
    public final BaseFragment fragment;
    public final Serializable data;

    /**
     * Build it with the fragment and data that match the callback that will actually fire, since
     * the other callback's casts would fail.
     */
    public HistoryDetailDataCallback(BaseFragment fragment, Serializable data) {
        this.fragment = fragment;
        this.data = data;
    }

    @Override
    public void onResponse(Object response) {
        DmSaleResponse saleResponse = (DmSaleResponse) response;
        HistoryDetaillFragment.onVatUpdated((HistoryDetaillFragment) fragment, (SaleVatInvoice) data, saleResponse);
    }

    @Override
    public void onListLoaded(ArrayList saleItems) {
        HistoryOrderFragment.applyCashCounts((HistoryOrderFragment) fragment, (ShiftReport) data, saleItems);
    }
}
