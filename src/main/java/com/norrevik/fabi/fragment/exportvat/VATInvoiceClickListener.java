/*
 * Sends clicks on the VAT invoice screen to VATInvoiceFragment by construction-time type: 0 resets
 * paging and reloads, 1 opens the date picker, and any other value opens the VAT dialog with no
 * invoice.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.view.View;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.util.ToastUtil;

public final class VATInvoiceClickListener implements View.OnClickListener {
  public final int type;
  public final VATInvoiceFragment fragment;

  public VATInvoiceClickListener(VATInvoiceFragment vATInvoiceFragment, int i) {
    this.type = i;
    this.fragment = vATInvoiceFragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.type) {
      case 0:
        this.fragment.resetPaging();
        this.fragment.loadInvoices();
        return;
      case 1:
        this.fragment.showDatePicker();
        return;
      default:
        // The dialog opens only when the local data store grants EXPORT_VAT.EXPORT; without it, a
        // permission toast appears and nothing else changes.
        if (!App.getInstance().getLocalDataStore().hasPermission("EXPORT_VAT.EXPORT")) {
          ToastUtil.showToastResId(R.string.mess_permission);
          return;
        } else {
          this.fragment.showVatDialog(null);
          return;
        }
    }
  }
}
