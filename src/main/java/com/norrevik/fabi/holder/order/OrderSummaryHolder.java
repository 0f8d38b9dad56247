/*
 * Binds a SaleDetail2 into a summary row. It shows the start date and time, and an id line built
 * from the transaction suffix, the table name when present and the employee name. A null item
 * leaves the row unchanged.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.DateUtils;

public class OrderSummaryHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private TextView nameView;
    private TextView tranIdView;
    private TextView typeView;
    private TextView totalView;

    public OrderSummaryHolder(Context context, View view) {
        super(context, view);
        nameView = getView().findViewById(R.id.name);
        tranIdView = getView().findViewById(R.id.tranid);
        typeView = getView().findViewById(R.id.type_print);
        totalView = getView().findViewById(R.id.total_amount);
        getView().setTag(this);
    }

    public final void bindItem(Object o) {
        SaleDetail2 saleDetail2 = (SaleDetail2) o;
        // Returning early keeps whatever a previous bind wrote.
        if (saleDetail2 == null) {
            return;
        }
        nameView.setText(DateUtils.DATE_TIME_SLASH_FORMAT.format(saleDetail2.getStartDate()));
        // Suffix 12, table "A3" and employee "E1" give "#12 - A3 - TN: E1"; with an empty table
        // the result is "#12 - TN: E1".
        String name = TextUtils.isEmpty(saleDetail2.getTableName()) ? "#" + saleDetail2.getTranIdSuffix() + " - TN: " + saleDetail2.getEmployeeName() : "#" + saleDetail2.getTranIdSuffix() + " - " + saleDetail2.getTableName() + " - TN: " + saleDetail2.getEmployeeName();
        tranIdView.setText(name);
    }
}
