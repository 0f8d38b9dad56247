/*
 * Renders one Sale as a list row: price, table or order, bill number with edit state, time with a
 * VAT marker, employee and a sale-type icon. The constructor caches the views, tags the row with
 * the holder and makes the whole row clickable, and onItemClicked opens the sale history detail in
 * the ShiftFragment reached through the listener. It matches ShiftNewSaleHolder except that it has
 * no type label, uses other icons and formats the time with DateUtils.formatDateTimeText.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragment;
import com.norrevik.fabi.fragment.shiftsale.ShiftFragmentCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.CurrencyFormat;
import strings.StringUtils;
import text.TextJoiner;

public class ShiftSaleHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private Sale sale;
    protected PrefsHelper settings = App.getInstance().getPrefs();

    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private ImageView iconView;
    private TextView countView;
    private TextView employeeView;

    /**
     * Must also be a ShiftFragmentCallback, since onItemClicked casts it to that type.
     */
    private ShiftSaleListener listener;

    public ShiftSaleHolder(Context context, View itemView, ShiftSaleListener listener) {
        super(context, itemView);
        this.listener = listener;

        View rootView = getView();
        priceView = rootView.findViewById(R.id.price);
        contentView = rootView.findViewById(R.id.content);
        timeView = rootView.findViewById(R.id.time);
        iconView = rootView.findViewById(R.id.icon);
        countView = rootView.findViewById(R.id.count);
        employeeView = rootView.findViewById(R.id.employname);

        // Tagging lets code that holds only the View get this holder back; clicks go through an
        // ActionClickListener built from this holder and 19.
        getView().setTag(this);
        getView().setOnClickListener(new ActionClickListener(this, 19));
    }

    // Called when the item view is clicked; hands the bound sale to the owning fragment.
    public static void onItemClicked(ShiftSaleHolder holder) {
        // Uses the sale stored by the last bind, which is null before the first one.
        ShiftFragment.showSaleHistoryDetail(((ShiftFragmentCallback) holder.listener).fragment, holder.sale);
    }

    public final void bind(Object object) {
        sale = (Sale) object;
        priceView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));

        String contentText = sale.getTableNameOrEmpty();
        // getSaleType() must not be null; only FOODBOOK adds the order number in parentheses after
        // the table name, as " (#", 42 and ")" for order 42.
        if (sale.getSaleType().equals("FOODBOOK")) {
            contentText = TextJoiner.join(contentText, " (#").append(sale.getOrderNo()).append(")").toString();
        }
        contentView.setText(contentText);

        String countText = "#" + sale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + sale.getTranNo();
        // STATE_EDITED gets a Delete suffix in the DCDCDC color, and STATE_PRINTED gets an Edit
        // suffix with getIsEdited in parentheses. Each branch sets the color, because a recycled
        // row would otherwise keep the previous one.
        if (sale.getStateActionBill() == Sale.STATE_EDITED) {
            countText = TextJoiner.concat(countText, " - Delete");
            countView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else if (sale.getStateActionBill() == Sale.STATE_PRINTED) {
            countText = TextJoiner.join(countText, " - Edit - (").append(sale.getIsEdited()).append(")").toString();
            countView.setTextColor(resources.getColor(R.color.text_black));
        } else {
            countView.setTextColor(resources.getColor(R.color.text_black));
        }
        countView.setText(countText);

        String timeText = DateUtils.formatDateTimeText(sale.getTranDate());
        if (sale.isExportVat()) {
            timeText = TextJoiner.concat(timeText, " | <font color=\"blue\">VAT</font>");
        }
        // Parsed as HTML so the VAT marker shows in blue.
        timeView.setText(Html.fromHtml(timeText));
        employeeView.setText(sale.getEmployeeNameOrEmpty());
        if (sale.getSaleType().equals("OTS")) {
            iconView.setImageResource(R.drawable.tabbar_order_restauran);
        } else if (sale.getSaleType().equals("TA")) {
            iconView.setImageResource(R.drawable.tabbar_order_delivery);
        } else if (sale.getSaleType().equals("FOODBOOK")) {
            iconView.setImageResource(R.drawable.tabbar_order_foodbook);
        } else {
            // Unknown types clear the icon, so a recycled row drops the previous sale's icon.
            iconView.setImageDrawable(null);
        }
    }

}
