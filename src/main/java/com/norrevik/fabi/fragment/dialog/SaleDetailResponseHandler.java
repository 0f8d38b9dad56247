/*
 * Success, error and menu callbacks for the sale-detail dialog. A successful response is read as a
 * CgDataResponse, and its VatInvoice is passed to setPayment. Errors leave the fragment untouched,
 * and menu clicks are forwarded to onMenuItemSelected.
 */
package com.norrevik.fabi.fragment.dialog;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;

import invoice.VatInvoice;
import app.net.response.CgDataResponse;

public final class SaleDetailResponseHandler implements SuccessListener, ErrorListener, PopupMenu.OnMenuItemClickListener {
    public final DialogSaleDetailFragment fragment;

    public SaleDetailResponseHandler(DialogSaleDetailFragment dialogSaleDetailFragment) {
        this.fragment = dialogSaleDetailFragment;
    }

    @Override // com.norrevik.fabi.restful.ErrorListener
    public void onError(ApiException exc) {
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        DialogSaleDetailFragment.onMenuItemSelected(this.fragment, menuItem);
        // Returning false reports the click to the PopupMenu as unhandled, even though the
        // fragment has already received it.
        return false;
    }

    @Override // com.norrevik.fabi.restful.SuccessListener
    public void onResponse(Object data) {
        VatInvoice vatInvoice = ((CgDataResponse) data).getData();
        this.fragment.setPayment(vatInvoice);
    }
}
