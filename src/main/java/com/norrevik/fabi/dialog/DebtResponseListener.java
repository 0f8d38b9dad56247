/*
 * Routes pull-to-refresh and API callbacks to a PickSaleDebtDialog. A refresh calls loadDebts, a
 * success passes the response's data list to onDebtsLoaded, and an error passes null and then
 * shows the exception message in a toast.
 */
package com.norrevik.fabi.dialog;

import app.net.response.SaleDetailAllResponse;
import com.norrevik.fabi.holder.debt.DebtPaidListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class DebtResponseListener implements SwipeRefreshLayout.OnRefreshListener, DebtPaidListener, SuccessListener, ErrorListener {

    public final PickSaleDebtDialog callback;

    public DebtResponseListener(PickSaleDebtDialog callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ApiException apiException) {
        // Null tells the dialog that loading failed, before the message is shown.
        this.callback.onDebtsLoaded(null);
        ToastUtil.showToastText(apiException.getMessage());
    }

    @Override
    public void onRefresh() {
        this.callback.loadDebts();
    }

    @Override
    public void onResponse(Object obj) {
        // The success object must be a SaleDetailAllResponse. Any other type throws
        // ClassCastException.
        ArrayList arrayList = ((SaleDetailAllResponse) obj).getData();
        this.callback.onDebtsLoaded(arrayList);
    }
}
