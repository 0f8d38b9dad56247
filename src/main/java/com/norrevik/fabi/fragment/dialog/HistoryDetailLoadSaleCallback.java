/*
 * One adapter implements several callback interfaces for DialogHistoryDetailWithLoadSaleFragment,
 * and the mode given at construction decides which fragment method an API error or response
 * reaches. Menu clicks and saved sale items go to the fragment regardless of mode.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import app.net.response.CgDataResponse;
import app.net.response.DmSaleResponse;
import com.norrevik.fabi.fragment.order.base.SaleItemsCallback;
import com.norrevik.fabi.fragment.shiftsale.ShiftMarkerInterface;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;
import invoice.VatInvoice;

import java.util.ArrayList;

public final class HistoryDetailLoadSaleCallback implements ErrorListener, SuccessListener, PopupMenu.OnMenuItemClickListener, ShiftMarkerInterface, SaleItemsCallback {

    public final int mode;
    public final DialogHistoryDetailWithLoadSaleFragment fragment;

    public HistoryDetailLoadSaleCallback(DialogHistoryDetailWithLoadSaleFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiException) {
        // Mode 0 hides progress and shows the error message as a toast, mode 2 hands the error to
        // the fragment, and every other mode, 1 included, ignores it.
        switch (mode) {
            case 0:
                fragment.dismissProgress();
                ToastUtil.showToastText(apiException.getMessage());
                break;
            case 2:
                DialogHistoryDetailWithLoadSaleFragment.onError(fragment, apiException);
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        DialogHistoryDetailWithLoadSaleFragment.handleMenuItem(fragment, menuItem);
        // Returning false reports the click as not consumed by this listener.
        return false;
    }

    @Override
    public void onResponse(Object obj) {
        // Mode 1 expects a DmSaleResponse; every other mode casts to CgDataResponse and stores its
        // VAT invoice, so pairing a mode with the other response type throws ClassCastException.
        switch (mode) {
            case 1:
                DialogHistoryDetailWithLoadSaleFragment.onBillSaved(fragment, (DmSaleResponse) obj);
                break;
            default:
                VatInvoice vatInvoice = ((CgDataResponse) obj).getData();
                fragment.setVatInvoice(vatInvoice);
                break;
        }

    }

    @Override
    public void onItemsSaved(ArrayList saleItems, double total, double paid) {
        // Passes the saved items and both totals straight through to the fragment, whatever the
        // mode.
        DialogHistoryDetailWithLoadSaleFragment.applyPayments(fragment, saleItems, total, paid);
    }

}
