/*
 * Hands a successful network response for one report overview section to a bind method on the
 * fragment, together with the ShiftReport given at construction. The kind picks both the response
 * type to cast to and the bind method to call. The caller must therefore pair each kind with the
 * request whose response has that type, or the cast throws ClassCastException.
 */
package com.norrevik.fabi.fragment.report;

import app.report2.ShiftReport;
import app.model.response.CustomerListResponse;
import app.model.response.InvoiceListResponse;
import app.model.response.PaymentListResponse;
import app.model.response.ShiftItemsResponse;
import app.model.response.StockListResponse;
import app.model.response.TransactionListResponse;
import app.net.response.ShiftReportResponse;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

public final class ReportOverViewResponseHandler implements SuccessListener {

    // Selects which report section the response belongs to
    public final int kind;

    public final ReportOverViewFragment fragment;
    public final ShiftReport listener;

    /**
     * listener is never read here except to pass it unchanged into each bind call.
     */
    public ReportOverViewResponseHandler(ReportOverViewFragment fragment, ShiftReport listener, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        // Kinds 0 to 5 each have their own case; any other value, negatives included, falls to
        // default and is cast to InvoiceListResponse.
        switch (kind) {
            case 0: {
                TransactionListResponse invoiceListResponse = (TransactionListResponse) response;
                invoiceListResponse.getItems().size();
                ArrayList dataList = invoiceListResponse.getItems();
                // The item list goes to the fragment exactly as the response holds it, with no
                // copying or filtering here.
                fragment.bindItemClasses(dataList, listener);
                break;
            }
            case 1: {
                ShiftItemsResponse shiftResponse = (ShiftItemsResponse) response;
                ArrayList items = shiftResponse.getItems();
                fragment.bindPaymentMethods(items, listener);
                break;
            }
            case 2: {
                CustomerListResponse customerListResponse = (CustomerListResponse) response;
                ArrayList itemsArrayList = customerListResponse.getItems();
                fragment.bindPromotions(itemsArrayList, listener);
                break;
            }
            case 3: {
                PaymentListResponse paymentListResponse = (PaymentListResponse) response;
                ArrayList items = paymentListResponse.getItems();
                fragment.bindSources(items, listener);
                break;
            }
            case 4: {
                // This case binds the single ShiftReport object from getData, while every other
                // case binds an item list.
                ShiftReportResponse shiftResponse = (ShiftReportResponse) response;
                ShiftReport data = shiftResponse.getData();
                fragment.bindCombos(data, listener);
                break;
            }
            case 5: {
                StockListResponse stockListResponse = (StockListResponse) response;
                ArrayList items = stockListResponse.getItems();
                fragment.bindCategories(items, listener);
                break;
            }
            // Default pairs an InvoiceListResponse with bindItems, so a handler meant for items
            // can use any kind above 5.
            default: {
                InvoiceListResponse invoiceListResponse = (InvoiceListResponse) response;
                ArrayList items = invoiceListResponse.getItems();
                fragment.bindItems(items, listener);
                break;
            }
        }
    }
}
