/*
 * Click handler that attachToSale installs on a holder's row. Each click passes the activity and
 * sale captured at construction to SaleItemHolder.openSaleDialog, which shows the reprint dialog
 * for the holder's current line.
 */
package com.norrevik.fabi.holder.sale;

import android.app.Activity;
import android.view.View;

import com.norrevik.fabi.model.sale.Sale;

public final class SaleItemClickListener implements View.OnClickListener {
  public final Activity activity;
  public final Sale sale;
  public final SaleItemHolder holder;

  public SaleItemClickListener(SaleItemHolder holder, Activity activity, Sale sale) {
    this.holder = holder;
    this.activity = activity;
    this.sale = sale;
  }

  @Override
  public final void onClick(View view) {
    Activity activity = this.activity;
    Sale sale = this.sale;
    SaleItemHolder.openSaleDialog(holder, activity, sale);
  }
}
