package com.norrevik.fabi.holder.sale;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.report.SaleBySourceCallback;
import com.norrevik.fabi.fragment.report.SaleBySourceFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

/**
 * A sale row of the sale-by-source report: order number and bill number, table, time and total.
 * Tapping it opens the sale detail.
 */
public class SaleBySourceHolder extends RecyclerItemHolder {
    private final SaleBySourceListener listener;
    private final TextView countView;
    private final TextView contentView;
    private final TextView timeView;
    private final TextView priceView;
    private Sale sale;

    public SaleBySourceHolder(Context context, View itemView, SaleBySourceListener listener) {
        super(context, itemView);
        this.listener = listener;
        countView = itemView.findViewById(R.id.count);
        contentView = itemView.findViewById(R.id.content);
        timeView = itemView.findViewById(R.id.time);
        priceView = itemView.findViewById(R.id.price);
        // The listener must be a SaleBySourceCallback, or the cast throws on tap.
        itemView.setOnClickListener(v -> SaleBySourceFragment.onSaleClicked(((SaleBySourceCallback) this.listener).fragment, sale));
    }

    @Override
    public void bind(Object object) {
        sale = (Sale) object;
        countView.setText("#" + sale.getOrderNo() + " - " + sale.getTranNo());
        contentView.setText(sale.getTableNameOrEmpty());
        timeView.setText(DateUtils.formatDateTimeText(sale.getTranDate()));
        priceView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
    }
}
