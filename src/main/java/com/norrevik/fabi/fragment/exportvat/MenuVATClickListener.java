/*
 * Forwards clicks on the VAT menu to MenuVATFragment, passing the clicked view, chosen by the
 * construction-time type: 0 goes back, 1 opens export VAT, and any other value opens the VAT
 * invoice list.
 */
package com.norrevik.fabi.fragment.exportvat;

import android.view.View;

public final class MenuVATClickListener implements View.OnClickListener {
  public final int type;
  public final MenuVATFragment fragment;

  public MenuVATClickListener(MenuVATFragment menuVATFragment, int i) {
    this.type = i;
    this.fragment = menuVATFragment;
  }

  @Override
  public final void onClick(View view) {
    switch (this.type) {
      case 0:
        this.fragment.onBackClick(view);
        return;
      case 1:
        this.fragment.openExportVat(view);
        return;
      default:
        this.fragment.openVatInvoices(view);
        return;
    }
  }
}
