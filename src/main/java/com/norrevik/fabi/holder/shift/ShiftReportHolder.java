/*
 * Shows one ItemClassSales line with the class name, count and amount. createView inflates the
 * view and tags it with the holder, and it must run before bind, which otherwise finds null views.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.report2.ItemClassSales;
import com.norrevik.fabi.R;
import com.norrevik.fabi.util.CurrencyFormat;

public class ShiftReportHolder extends com.norrevik.fabi.holder.BaseViewHolder {

    private ItemClassSales report;
    private TextView nameView;
    private TextView billNumberView;
    private TextView revenueView;

    public ShiftReportHolder(Context context) {
        super(context);
    }

    public final void createView(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null parent, so the layout parameters on the XML root are not applied;
        // the parent argument is not used.
        View rootView = inflater.inflate(R.layout.adapter_item_shift_report, null);
        nameView = rootView.findViewById(R.id.name);
        billNumberView = rootView.findViewById(R.id.bill_number);
        revenueView = rootView.findViewById(R.id.revenue);

        setView(rootView);
        // The tag lets code that holds only the View get this holder back.
        rootView.setTag(this);
    }

    public final void bind(Object object) {
        report = (ItemClassSales) object;
        nameView.setText(report.getItemClassName());
        // The count goes through formatPlainValue with no currency; the amount is shown with one.
        billNumberView.setText(CurrencyFormat.formatPlainValue(report.getTotalCount()));
        revenueView.setText(CurrencyFormat.formatWithCurrency(report.getTotalAmount()));
    }

}
