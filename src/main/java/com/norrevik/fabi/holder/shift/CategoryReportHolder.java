/*
 * Fills one row of the category sales report. inflate builds the row from
 * adapter_categories_shift_report, looks up its name, bill-number and revenue text views, and tags
 * the view with this holder. bind then writes one ItemTypeSales record into those views. bind must
 * run after inflate, because it writes into the views that inflate finds.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.BaseViewHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import report.ItemTypeSales;

public class CategoryReportHolder extends BaseViewHolder {
    private ItemTypeSales category;
    private double total;

    private TextView nameView;
    private TextView billNumberView;
    private TextView revenueView;
    private TextView unusedView;

    public CategoryReportHolder(Context context, double total) {
        super(context);
        this.total = total;
    }

    public final void inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        // With a null root the row comes back detached from any parent, and the root layout
        // parameters in the XML are not resolved against a parent.
        View view = inflater.inflate(R.layout.adapter_categories_shift_report, null);

        nameView = view.findViewById(R.id.name);
        billNumberView = view.findViewById(R.id.bill_number);
        revenueView = view.findViewById(R.id.revenue);

        this.setView(view);
        view.setTag(this);
    }

    public final void bind(Object object) {
        category = (ItemTypeSales) object;

        // The id ITEM_TYPE_OTHER shows the R.string.orther label instead of the stored type name.
        // equals is called on the literal, so a null id takes the else branch without throwing.
        if ("ITEM_TYPE_OTHER".equals(category.getItemTypeId())) {
            PosHelper.setText(nameView, R.string.orther);
        } else {
            this.nameView.setText(category.getItemTypeName());
        }

        // The quantity uses plain amount formatting, while the revenue below gets the currency
        // formatting.
        this.billNumberView.setText(CurrencyFormat.formatPlainAmount(category.getQuantitySold()));
        this.revenueView.setText(CurrencyFormat.formatWithCurrency(category.getRevenueNet()));
    }

}
