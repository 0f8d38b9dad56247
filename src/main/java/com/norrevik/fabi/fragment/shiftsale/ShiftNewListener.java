package com.norrevik.fabi.fragment.shiftsale;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.adapter.ReconItemClickListener;
import com.norrevik.fabi.fragment.cashmanagerment.CashInOutCancelCallback;
import com.norrevik.fabi.fragment.dialog.ActionCallback;
import com.norrevik.fabi.fragment.dialog.ConfirmCallback;
import com.norrevik.fabi.fragment.dialog.ListCallback;
import com.norrevik.fabi.fragment.dialog.ListLoadListener;
import com.norrevik.fabi.fragment.setting.qrreconlog.RefreshCallback;
import com.norrevik.fabi.holder.shift.CashClickListener;
import com.norrevik.fabi.holder.shift.NewShiftListener;
import com.norrevik.fabi.holder.shift.SaleItemListener;
import com.norrevik.fabi.model.paymentmethold.PaymentRecord;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import java.util.ArrayList;

import app.net.response.CgDataResponse;

/**
 * One object serves the listener interfaces of ShiftNewFragment. The type picks the branch where
 * one method serves several uses: 1 and 2 are the VAT invoice status request, 5 closes the sale
 * detail and 8 confirms the PDA payment check.
 */
public final class ShiftNewListener
        implements ReconItemClickListener, SuccessListener, ErrorListener, NewShiftListener, CashInOutCancelCallback,
        ActionCallback, ConfirmCallback, SaleItemListener, PopupMenu.OnMenuItemClickListener, RefreshCallback,
        CashClickListener, ListCallback, ListLoadListener {
    public final ShiftNewFragment fragment;
    public final int type;

    public ShiftNewListener(ShiftNewFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onItemClick(PaymentRecord item) {
        ShiftNewFragment.showQrReconDetail(fragment, item);
    }

    @Override
    public void onResponse(Object response) {
        if (!fragment.isAdded()) return;
        fragment.showVatWarning(response == null ? null : ((CgDataResponse) response).getData());
    }

    @Override
    public void onError(ApiException apiError) {
        if (!fragment.isAdded()) return;
        fragment.showVatWarning(null);
    }

    @Override
    public void onCancel() {
        fragment.loadCashInOut();
    }

    @Override
    public void onConfirm() {
        // 8 goes on with the close once the PDA payments are checked; 5 reloads after the sale
        // detail changed.
        if (type == 8) {
            fragment.checkQrBeforeClose();
        } else {
            fragment.requestRefresh();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        ShiftNewFragment.onCashInOutMenuItem(fragment, menuItem);
        return false;
    }

    @Override
    public void refresh() {
        fragment.loadQrWarning();
        fragment.refreshRevenueReview();
    }

    @Override
    public void onCashItemClicked(CashTransaction transaction) {
        fragment.openCashInOut(transaction, transaction.getType());
    }

    /**
     * 11 receives the payment inputs of the count dialog, 12 the counted cash.
     */
    @Override
    public void onListLoaded(ArrayList list) {
        if (type == 11) {
            ShiftNewFragment.updateReviewItems(fragment, list);
        } else {
            ShiftNewFragment.updateDebtItems(fragment, list);
        }
    }
}
