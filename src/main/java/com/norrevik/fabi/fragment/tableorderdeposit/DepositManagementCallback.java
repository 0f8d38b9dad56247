/*
 * Single object that serves the deposit list screen as confirm callback, date-range listener,
 * pull-to-refresh listener and API result listener, forwarding each event to
 * DepositManagementFragment.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.dialog.DateRangeListener2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PagedSaleResponse;

import java.util.ArrayList;
import java.util.Calendar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class DepositManagementCallback implements DepositConfirmCallback, DateRangeListener2, SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener {
    public final DepositManagementFragment fragment;

    public DepositManagementCallback(DepositManagementFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        DepositManagementFragment.loadDeposits(fragment);
    }

    @Override
    public void onDateRangeSelected(String rangeType, Calendar startDate, Calendar endDate) {
        DepositManagementFragment.applyDateRange(fragment, startDate, endDate);
    }

    @Override
    public void onRefresh() {
        DepositManagementFragment.resetFilter(fragment);
    }

    @Override
    public void onError(ApiException error) {
        // A failed load is reported as a null list, so onDepositsLoaded must accept null.
        fragment.onDepositsLoaded(null);
    }

    @Override
    public void onResponse(Object response) {
        // The raw ArrayList comes straight from the PagedSaleResponse; a response of any other
        // type throws ClassCastException.
        ArrayList deposits = ((PagedSaleResponse) response).getData();
        fragment.onDepositsLoaded(deposits);
    }
}
