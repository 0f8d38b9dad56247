/*
 * Applies date-range, network and completion callbacks to VATInvoiceFragment, with the
 * construction-time int type picking the role. On success, type 1 delivers the invoice list; every
 * other type reads a DmSaleResponse as the result of an update. On failure, type 2 clears the list
 * by passing null, and every other type hides progress and toasts. Completion resets paging and
 * reloads.
 */
package com.norrevik.fabi.fragment.exportvat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import listener.CompleteListener;

import app.net.response.DmSaleResponse;
import app.net.response.SaleVatInvoicesResponse;

import java.util.ArrayList;
import java.util.Calendar;

public final class VATInvoiceCallback implements CompleteListener, SuccessListener, ErrorListener, DateRangeListener {
  public final int type;
  public final VATInvoiceFragment fragment;

  public VATInvoiceCallback(VATInvoiceFragment vATInvoiceFragment, int i) {
    this.type = i;
    this.fragment = vATInvoiceFragment;
  }

  @Override
  public void onRangeSelected(String str, Calendar calendar, Calendar calendar2) {
    VATInvoiceFragment.onDateRangeSelected(this.fragment, calendar, calendar2);
  }

  @Override
  public void onError(ApiException apiException) {
    // Only type 2 skips hiding progress and the toast; type 1 and any other type show the error
    // text.
    switch (this.type) {
      case 2:
        this.fragment.onInvoicesLoaded(null);
        return;
      default:
        this.fragment.dismissProgress();
        ToastUtil.showToastText(apiException.getMessage());
        return;
    }
  }

  @Override
  public void onComplete() {
    VATInvoiceFragment vATInvoiceFragment = this.fragment;
    vATInvoiceFragment.resetPaging();
    vATInvoiceFragment.loadInvoices();
  }

  @Override
  public void onResponse(Object obj) {
    switch (this.type) {
      case 1:
        ArrayList data = ((SaleVatInvoicesResponse) obj).getData();
        this.fragment.onInvoicesLoaded(data);
        return;
      default:
        DmSaleResponse dmSaleResponse = (DmSaleResponse) obj;
        VATInvoiceFragment vATInvoiceFragment = this.fragment;
        vATInvoiceFragment.dismissProgress();
        // Non-null data counts as success: the list is reloaded without first calling resetPaging,
        // so the current paging state is reused.
        if (dmSaleResponse.getData() != null) {
          ToastUtil.showToastResId(R.string.update_vat_succes);
          vATInvoiceFragment.loadInvoices();
          return;
        }
        // Without data, the server's error message is preferred, and the generic network message
        // appears only when the response carries no error object either.
        ErrorMessage error = dmSaleResponse.getError();
        if (error != null) {
          ToastUtil.showToastText(error.getMessage());
          return;
        } else {
          PosHelper.toast(R.string.error_network);
          return;
        }
    }
  }
}
