/*
 * Handles results of the reconciliation fragment's network requests. Every success, whatever the
 * code, is read as a paged debt summary and shown. The code only changes how errors are reported.
 */
package com.norrevik.fabi.fragment.debt;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.PagedDebtSummaryResponse;

import java.util.ArrayList;

public final class DebtReconciliationCallback implements SuccessListener, ErrorListener {

    public final int action;
    public final DebtReconciliationFragment fragment;

    public DebtReconciliationCallback(DebtReconciliationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException error) {
        // Code 1 treats a failure as an empty list with no message. Other codes dismiss the
        // progress dialog and toast the error text.
        switch (this.action) {
            case 1:
                fragment.showDebts(null);
                break;
            default:
                fragment.dismissProgress();
                ToastUtil.showToastText(error.getMessage());
        }
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes every request paired with this callback returns a
        // PagedDebtSummaryResponse.
        final ArrayList data = ((PagedDebtSummaryResponse) response).getData();
        fragment.showDebts(data);
    }
}
