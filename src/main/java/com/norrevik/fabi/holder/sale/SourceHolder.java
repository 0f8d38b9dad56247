/*
 * Recycler row for one sale in the sale-by-source report. The constructor looks up the four text
 * views and registers an ActionClickListener with code 15. bind stores the sale and shows its
 * total, "#" plus the order number, the table name and the formatted start date. onSourceClicked
 * passes the stored sale to SaleBySourceFragment.onSaleClicked through the listener's fragment
 * field. That listener must be a SaleBySourceCallback, or the cast throws; a click before bind
 * passes a null sale.
 */
package com.norrevik.fabi.holder.sale;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.report.SaleBySourceCallback;
import com.norrevik.fabi.fragment.report.SaleBySourceFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class SourceHolder extends RecyclerItemHolder {
  public static final int DEFAULT_SOURCE = 0;
  private TextView nameText, valueText, timeText, tableText;
  private SaleBySourceListener listener;
  private Sale sale;

  public SourceHolder(Context context, View itemView, SaleBySourceListener listener) {
    super(context, itemView);
    this.listener = listener;
    nameText = getView().findViewById(R.id.name);
    valueText = getView().findViewById(R.id.value);
    timeText = getView().findViewById(R.id.time);
    tableText = getView().findViewById(R.id.table);
    getView().setOnClickListener(new ActionClickListener(this, 15));
  }

  public static void onSourceClicked(SourceHolder holder) {
    SaleBySourceListener listener = holder.listener;
    Sale sale = holder.sale;
    SaleBySourceFragment.onSaleClicked(((SaleBySourceCallback) listener).fragment, sale);
  }

  public final void bind(Object item) {
    this.sale = (Sale) item;
    valueText.setText(CurrencyFormat.formatWithCurrency(this.sale.getTotalAmount()));
    nameText.setText("#" + this.sale.getOrderNo());
    tableText.setText(this.sale.getTableNameOrEmpty());
    timeText.setText(DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(this.sale.getStartDate()));
  }
}
