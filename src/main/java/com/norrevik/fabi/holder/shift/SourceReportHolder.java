/*
 * Shows one order source as a report row. inflate builds it from adapter_source_shift_report, tags
 * it with this holder and registers an ActionClickListener with code 26. bind writes the source
 * name with its bill count and the net revenue. inflate must come first, since bind writes into
 * the views it finds.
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

import report.SourceSales;

public class SourceReportHolder extends BaseViewHolder {

    private SourceListener listener;
    private SourceSales source;

    private TextView nameView;
    private TextView revenueView;

    public SourceReportHolder(Context context, SourceListener listener) {
        super(context);
        this.listener = listener;
    }

    public static void onSelect(SourceReportHolder holder) {
        holder.listener.getClass();
    }

    public final void inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // With a null root the view comes back detached, and its XML root layout parameters are
        // not resolved against a parent.
        View view = inflater.inflate(R.layout.adapter_source_shift_report, null);

        nameView = view.findViewById(R.id.name);
        revenueView = view.findViewById(R.id.revenue);

        this.setView(view);
        view.setTag(this);
        view.setOnClickListener(new ActionClickListener(this, 26));
    }

    public final void bind(Object object) {
        source = (SourceSales) object;
        // The bill count goes in parentheses after the name, plain-formatted, so a source with 5
        // bills reads like "name (5)". Revenue gets the currency format.
        this.nameView.setText(source.getSourceName() + " (" + CurrencyFormat.formatPlainAmount(source.getTotalBill()) + ")");
        this.revenueView.setText(CurrencyFormat.formatWithCurrency(source.getRevenueNet()));
    }

}
