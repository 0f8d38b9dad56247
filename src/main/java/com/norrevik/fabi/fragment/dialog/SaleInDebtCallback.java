/*
 * Serves the sale-in-debt fragment as debt-confirm, success and error listener at once. ob, set at
 * construction, changes only how errors are handled.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.ArrayList;

import com.norrevik.fabi.holder.order.DebtConfirmListener;
import com.norrevik.fabi.model.store.DebtTransaction;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;
import app.net.response.StoreFResponse;

public final class SaleInDebtCallback implements DebtConfirmListener, SuccessListener, ErrorListener {
    public final DialogSaleInDebtFragment f;
    public final int ob;
	/**
	 * @param createAccount
	 * @param i
	 */
	public SaleInDebtCallback(DialogSaleInDebtFragment createAccount, int i) {
		this.ob = i;
		this.f = createAccount;
	
	}
    /**
     * Builds a SaleInDebtConfirmDialog for the given debt on the fragment's activity and shows it.
     * Confirming that alert sends the collection request.
     */
    public void showConfirmDialog(DebtTransaction debt) {
        final SaleInDebtConfirmDialog dialog = 
                new SaleInDebtConfirmDialog(f, f.activity, debt);
        dialog.show();
    }


	@Override
	public void onError(ApiException err) {
        // For ob 2 an error is shown as an empty result by passing null to showSales. Every other
        // value closes the progress and toasts the message.
        if (ob != 2) {
            f.dismissProgress();
            ToastUtil.showToastText(err.getMessage());
        } else {
            f.showSales(null);
        }
	
	}


	@Override
	public void onResponse(java.lang.Object response) {
		// Success casts the response to StoreFResponse whatever ob is, and hands its data list to
		// showSales.
		final ArrayList list =
                ((StoreFResponse)response).getData();
        f.showSales(list);
	
	}
}
