/*
 * Carries the export-VAT screen's callbacks back into ExportVATFragment: date-range picks, source
 * popup-menu clicks, paged sale responses, completion and errors. One class fills every role. The
 * int type given at construction matters only in onError. There, 0 hides the progress indicator
 * and toasts the error text, and any other value passes null to onInvoicesLoaded. Completion
 * resets paging, reloads invoices and refreshes the buttons.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.dialog.DateRangeListener;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import listener.CompleteListener;

import app.net.response.PagedSaleResponse;

import java.util.Calendar;

public final class ExportVATCallback implements ErrorListener, CompleteListener, SuccessListener, DateRangeListener, PopupMenu.OnMenuItemClickListener {
  public final int type;
  public final ExportVATFragment fragment;

  public ExportVATCallback(ExportVATFragment exportVATFragment, int i) {
    this.type = i;
    this.fragment = exportVATFragment;
  }

  @Override
  public void onRangeSelected(String str, Calendar calendar, Calendar calendar2) {
    ExportVATFragment.onDateRangeSelected(this.fragment, calendar, calendar2);
  }

  @Override
  public void onError(ApiException apiException) {
    switch (this.type) {
      case 0:
        this.fragment.dismissProgress();
        ToastUtil.showToastText(apiException.getMessage());
        return;
      default:
        this.fragment.onInvoicesLoaded(null);
        return;
    }
  }

  @Override
  public void onComplete() {
    ExportVATFragment exportVATFragment = this.fragment;
    // resetPaging must come before loadInvoices so the reload uses the reset paging state and not
    // the page reached before.
    exportVATFragment.resetPaging();
    exportVATFragment.loadInvoices();
    exportVATFragment.updateButtons();
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    ExportVATFragment.onSourceSelected(this.fragment, menuItem);
    return false;
  }

  @Override
  public void onResponse(Object obj) {
    // The cast assumes this instance was handed only to a request that answers with
    // PagedSaleResponse; any other response type throws ClassCastException here.
    ExportVATFragment.onPageLoaded(this.fragment, (PagedSaleResponse) obj);
  }
}
