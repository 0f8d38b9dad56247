/*
 * Shows one SaleChangeLog entry: the time of the sale's last order, a line with the order number,
 * the table and the employee, and a type text and total picked by the log category. When the log
 * has no sale, bind returns before touching any view. The holder stores itself as the view's tag,
 * so code holding the view can get the holder back.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleChangeLog;
import com.norrevik.fabi.model.sale.SaleData;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class ReceiptHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;

    private TextView nameView;
    private TextView tranIdView;
    private TextView typeView;

    private TextView totalView;


    public ReceiptHolder(Context context, View view) {
        super(context, view);

        View view2 = getView();
        nameView = view2.findViewById(R.id.name);

        tranIdView = view2.findViewById(R.id.tranid);

        typeView = view2.findViewById(R.id.type_print);

        totalView = view2.findViewById(R.id.total_amount);

        getView().setTag(this);
    }

    public final void bind(Object o) {

        SaleChangeLog log = (SaleChangeLog) o;

        final Sale sale = log.getChangeData();
        // Returning here leaves every text as set by the previous bind, so a reused row keeps the
        // last entry's content.
        if (sale == null) {
            return;
        }

        nameView.setText(DateUtils.DATE_TIME_DASH_SECONDS_FORMAT.format(sale.getLastOrder()));

        String tranId;
        // The table part is left out when it is empty: "#12 - TN: " plus the employee name,
        // instead of "#12 - " plus the table, then " - TN: " and the name.
        if (TextUtils.isEmpty(sale.getTableNameOrEmpty())) {
            tranId = "#" + sale.getOrderNo() + " - " + "TN: " + sale.getEmployeeNameOrEmpty();
        } else {
            tranId = "#" + sale.getOrderNo() + " - " + sale.getTableNameOrEmpty() + " - " + "TN: " + sale.getEmployeeNameOrEmpty();
        }
        tranIdView.setText(tranId);

        final SaleData data = sale.getExtraData();

        if (log.isPrintOrKickAction()) {
            typeView.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);

            // For the two print types, the text is a label, a comma, the times-printed label and
            // the check-list count, so a count of 3 ends in " 3". A print or kick log of another
            // type leaves typeView with its earlier text.
            if ("PRINT_CHECK_LIST".equals(log.getLogType())) {
                String tranType = resources.getString(R.string.food_check);
                tranType += ", " + resources.getString(R.string.lan_in);
                tranType += " " + data.getCheckListCount();
                typeView.setText(tranType);
            } else if ("PRINT_PROVISIONAL_INVOICE".equals(log.getLogType())) {
                String tranType = resources.getString(R.string.phieu_tam_tinh);
                tranType += ", " + resources.getString(R.string.lan_in);
                tranType += " " + data.getCheckListCount();
                typeView.setText(tranType);
            } else if ("SPLIT_TWO_VAT".equals(log.getLogType())) {
                typeView.setText(R.string.sale_slpit_two_vat);
            } else if ("KICK_POS_PDA".equals(log.getLogType())) {
                typeView.setText(data.getModifyTableMessage());
            }

            // The total appears only for print and kick logs; every other branch hides it.
            totalView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));

        } else if (log.isOrderOperation()) {
            totalView.setVisibility(View.GONE);
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(data.getModifyTableMessage());
        } else if (log.isItemTimeService()) {
            totalView.setVisibility(View.GONE);
            typeView.setVisibility(View.VISIBLE);
            typeView.setText(data.getModifyTableMessage());
        } else {
            typeView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }
    }
}
