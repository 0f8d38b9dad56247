/*
 * One object serves as the swipe-to-refresh listener and as both callbacks of the paid-debt
 * history request. A pull calls loadHistory, a reply passes its data list to showHistory, and an
 * error passes null to showHistory and toasts the exception message.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;

import app.net.response.SaleDetailMfListResponse;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class PaidDebtCallback implements SwipeRefreshLayout.OnRefreshListener, SuccessListener, ErrorListener {

    public final DialogHistoryPaidTransactionDebtFragment dialog;

    public PaidDebtCallback(DialogHistoryPaidTransactionDebtFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onError(ApiException e) {
        this.dialog.showHistory(null);
        ToastUtil.showToastText(e.getMessage());
    }

    @Override
    public void onRefresh() {
        this.dialog.loadHistory();
    }

    @Override
    public void onResponse(Object data) {
        SaleDetailMfListResponse ds = (SaleDetailMfListResponse) data;
        // The list may be null if the reply carries none; showHistory receives it as is, the same
        // as on the error path.
        ArrayList ss = ds.getData();
        this.dialog.showHistory(ss);
    }
}
