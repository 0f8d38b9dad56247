/*
 * Serves the deposit items report as API result listener, pull-to-refresh listener and date-range
 * listener, forwarding each event to ReportItemsDepositFragment.
 */
package com.norrevik.fabi.fragment.tableorderdeposit;

import com.norrevik.fabi.dialog.DateRangeListener2;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.DepositListResponse;

import java.util.ArrayList;
import java.util.Calendar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class ReportItemsDepositCallback implements SuccessListener, ErrorListener, SwipeRefreshLayout.OnRefreshListener, DateRangeListener2 {

    public final ReportItemsDepositFragment fragment;

    public ReportItemsDepositCallback(ReportItemsDepositFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onDateRangeSelected(String period, Calendar start, Calendar end) {
        ReportItemsDepositFragment.onDateRangePicked(fragment, start, end);
    }

    @Override
    public final void onRefresh() {
        ReportItemsDepositFragment.resetDateLabel(fragment);
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a DepositListResponse; its list goes to showReport unchanged.
        ArrayList deposits = ((DepositListResponse) response).getData();
        fragment.showReport(deposits);
    }

    @Override
    public final void onError(ApiException error) {
        // On failure showReport gets null before the message is toasted, so it must accept null.
        fragment.showReport(null);
        ToastUtil.showToastText(error.getMessage());
    }
}
