package com.norrevik.fabi.fragment.shiftsale;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.norrevik.fabi.fragment.dialog.ConfirmCallback;
import com.norrevik.fabi.holder.order.OrderSelectListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import app.net.response.PagedSaleResponse;
import app.net.response.ShiftReportResponse;
import app.net.response.ShiftResponse;
import com.norrevik.fabi.util.PosHelper;

/**
 * Callbacks of HistoryOrderFragment. Requests: 1/2 the shift's orders, 3/4 the close report, 7/8
 * the shift detail, 9/10 the order search (odd is success, even is error). 0 confirms the PDA
 * payment check, 6 is the toolbar menu, 11 and 5 pick an order from the list and from the search
 * results.
 */
public final class HistoryOrderCallback
        implements SuccessListener, ErrorListener, ConfirmCallback, OrderSelectListener, Toolbar.OnMenuItemClickListener {
    public final HistoryOrderFragment fragment;
    public final int type;

    public HistoryOrderCallback(HistoryOrderFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onResponse(Object response) {
        if (!fragment.isAdded()) return;
        switch (type) {
            case 1:
                fragment.showOrders(((PagedSaleResponse) response).getData());
                break;
            case 3:
                HistoryOrderFragment.onShiftLoaded(fragment, (ShiftReportResponse) response);
                break;
            case 7:
                fragment.bindShiftInfo(((ShiftResponse) response).getData());
                break;
            default:
                fragment.showSearchResults(((PagedSaleResponse) response).getData());
                break;
        }
    }

    @Override
    public void onError(ApiException apiError) {
        if (!fragment.isAdded()) return;
        switch (type) {
            case 4:
                fragment.dismissProgress();
                PosHelper.toastWithError(apiError, "");
                break;
            case 8:
                fragment.bindShiftInfo(null);
                break;
            case 10:
                fragment.showSearchResults(null);
                break;
            default:
                fragment.showOrders(null);
                break;
        }
    }

    @Override
    public void onConfirm() {
        fragment.continueShift();
    }

    @Override
    public void onItemSelected(Sale order) {
        if (type == 5) {
            HistoryOrderFragment.selectSearchedOrder(fragment, order);
        } else {
            HistoryOrderFragment.selectOrder(fragment, order);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        HistoryOrderFragment.onMenuItemClick(fragment, item);
        return false;
    }
}
