/*
 * Sends clicks on the export-VAT controls to ExportVATFragment, chosen by the construction-time
 * type. 0 resets paging and reloads, 1 opens the date picker, 2 and 3 open the VAT dialog with no
 * sale in mode 1 and mode 0, and any other value opens the source picker.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.view.View;

public final class ExportVATClickListener implements View.OnClickListener {
  public final int type;
  public final ExportVATFragment fragment;

  public ExportVATClickListener(ExportVATFragment exportVATFragment, int i) {
    this.type = i;
    this.fragment = exportVATFragment;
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
      case 2:
        this.fragment.showVatDialog(null, 1);
        return;
      case 3:
        this.fragment.showVatDialog(null, 0);
        return;
      default:
        this.fragment.showSourcePicker();
        return;
    }
  }
}
