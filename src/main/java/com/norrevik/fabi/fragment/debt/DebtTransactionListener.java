/*
 * Connects DebtTransactionFragment to a debt-list request and a date-range picker. A success
 * unwraps the SaleDetailAllResponse list into the fragment; a failure hands it null and toasts the
 * server message; a picked range goes to the fragment, which may reload.
 */
package com.norrevik.fabi.fragment.debt;

import app.net.response.SaleDetailAllResponse;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

public final class DebtTransactionListener implements SuccessListener, ErrorListener, DateRangeListener {

    public final DebtTransactionFragment fragment;

    public DebtTransactionListener(DebtTransactionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRangeSelected(String caption, Calendar from, Calendar to) {
        fragment.onDateRangeSelected(from, to);
    }

    @Override
    public void onError(ApiException error) {
        // Null lets the fragment finish its loading state even though no list arrived.
        fragment.onDebtsLoaded(null);
        ToastUtil.showToastText(error.getErrorMessage());
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes this listener is registered only on requests that return
        // SaleDetailAllResponse; any other type throws ClassCastException.
        SaleDetailAllResponse resp = (SaleDetailAllResponse) response;
        ArrayList data = resp.getData();
        fragment.onDebtsLoaded(data);
    }
}
