/*
 * Shows one ItemSales line, with the item name, quantity sold and net revenue, using the
 * adapter_item_shift_report_phone layout. createView inflates the view and tags it with the
 * holder, and it must run before bind.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import report.ItemSales;

public class ShiftReportPhoneHolder extends BaseViewHolder {

    private ItemSales item;
    private TextView nameView;
    private TextView billNumberView;
    private TextView revenueView;

    public ShiftReportPhoneHolder(Context context) {
        super(context);
    }

    public final void createView(LayoutInflater inflater, ViewGroup parent) {
        // A null parent means the layout parameters on the XML root are not applied; the parent
        // argument goes unused.
        View rootView = inflater.inflate(R.layout.adapter_item_shift_report_phone, null);
        nameView = rootView.findViewById(R.id.name);
        billNumberView = rootView.findViewById(R.id.bill_number);
        revenueView = rootView.findViewById(R.id.revenue);

        setView(rootView);
        rootView.setTag(this);
    }

    public final void bind(Object object) {
        item = (ItemSales) object;
        nameView.setText(item.getItemName());
        // The quantity uses formatPlainAmount with no currency; the revenue is the net value,
        // shown with currency.
        billNumberView.setText(CurrencyFormat.formatPlainAmount(item.getQuantitySold()));
        revenueView.setText(CurrencyFormat.formatWithCurrency(item.getRevenueNet()));
    }

}
