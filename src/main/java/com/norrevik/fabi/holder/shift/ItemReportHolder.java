/*
 * Shows one promotion's sales as a report row, reusing the category report layout. inflate builds
 * the view, tags it with this holder and registers an ActionClickListener with code 23. bind
 * writes the PromotionSales name, total bill count and net revenue. bind must follow inflate,
 * which looks up the views it writes.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.util.CurrencyFormat;

import report.PromotionSales;

public class ItemReportHolder extends BaseViewHolder {
    private CategoryClickListener listener;
    private PromotionSales item;
    private double total;

    private TextView nameView;
    private TextView billNumberView;
    private TextView revenueView;
    private TextView unusedView;

    public ItemReportHolder(Context context, double total, CategoryClickListener listener) {
        super(context);
        this.total = total;
        this.listener = listener;
    }

    public static void onSelect(ItemReportHolder holder) {
        holder.listener.getClass();
    }

    public final void inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // This is the same layout as CategoryReportHolder, so the name, bill_number and revenue
        // ids are shared between the two row types.
        View view = inflater.inflate(R.layout.adapter_categories_shift_report, null);

        nameView = view.findViewById(R.id.name);
        billNumberView = view.findViewById(R.id.bill_number);
        revenueView = view.findViewById(R.id.revenue);

        this.setView(view);
        view.setTag(this);
        view.setOnClickListener(new ActionClickListener(this, 23));
    }

    public final void bind(Object object) {
        item = (PromotionSales) object;
        this.nameView.setText(item.getPromotionName());
        // The bill count uses plain amount formatting, and the revenue below is formatted with
        // currency.
        this.billNumberView.setText(CurrencyFormat.formatPlainAmount(item.getTotalBill()));
        this.revenueView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

}
