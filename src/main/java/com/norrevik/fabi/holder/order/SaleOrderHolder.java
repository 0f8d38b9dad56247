/*
 * Binds a Sale into an order-list card. The card shows the total, the table name with the external
 * order id for FOODBOOK sales and a "#orderNo - label: tranNo" line whose suffix and color follow
 * the bill state. It also shows the date and time with a blue VAT marker rendered as HTML, the
 * employee and an icon chosen by sale type. The whole card's click carries code 25, and
 * selectOrder forwards the bound Sale to the OrderSelectListener.
 */
package com.norrevik.fabi.holder.order;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PrefsHelper;
import text.TextJoiner;

public class SaleOrderHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    protected PrefsHelper settings23 = App.getInstance().getPrefs();
    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private TextView countView;
    private TextView employeeView;
    private ImageView iconView;
    private Sale item;
    private OrderSelectListener listener;
    private CardView cardView;

    public SaleOrderHolder(Context context, View view, OrderSelectListener pl) {
        super(context, view);
        listener = pl;
        priceView = getView().findViewById(R.id.price);
        contentView = getView().findViewById(R.id.content);
        timeView = getView().findViewById(R.id.time);
        iconView = getView().findViewById(R.id.icon);
        countView = getView().findViewById(R.id.count);
        employeeView = getView().findViewById(R.id.employname);
        getView().setTag(this);
        getView().setOnClickListener(new HolderClickListener(SaleOrderHolder.this, 25));
    }

    public final void bindItem(Object o) {
        Sale sale = (Sale) o;
        item = sale;
        priceView.setText(CurrencyFormat.formatWithCurrency(sale.getTotalAmount()));
        String content = sale.getTableNameOrEmpty();

        // Sale type is compared with equals on the returned value, so a null type throws
        // NullPointerException here.
        if (item.getSaleType().equals("FOODBOOK")) {
            content = TextJoiner.join(content, " (#").append(item.getFoodbookOrderId()).append(")").toString();
        }
        contentView.setText(content);
        String countStr = "#" + sale.getOrderNo() + " - " + App.getInstance().getStringRes(R.string.so_hd) + ": " + sale.getTranNo();

        // Edited bills get " - Delete" in light gray; printed bills get " - Edit - (n)" with the
        // edit value in black. Every branch sets a color because the view is recycled.
        if (sale.getStateActionBill() == Sale.STATE_EDITED) {
            countStr = TextJoiner.concat(countStr, " - Delete");
            countView.setTextColor(resources.getColor(R.color.DCDCDC));
        } else if (sale.getStateActionBill() == Sale.STATE_PRINTED) {
            countStr = TextJoiner.join(countStr, " - Edit - (").append(sale.getIsEdited()).append(")").toString();
            countView.setTextColor(resources.getColor(R.color.text_black));
        } else {
            countView.setTextColor(resources.getColor(R.color.text_black));
        }

        countView.setText(countStr);
        String timer = DateUtils.formatDateTimeText(sale.getTranDate());
        if (item.isExportVat()) {
            // The font tag is only interpreted because the whole string goes through Html.fromHtml
            // below.
            timer = TextJoiner.concat(timer, " | <font color=\"blue\">VAT</font>");
        }
        timeView.setText(Html.fromHtml(timer));
        String idEmployee = item.getEmployeeNameOrEmpty();
        employeeView.setText(idEmployee);

        // A sale type other than these three clears the icon.
        if (item.getSaleType().equals("OTS")) {
            iconView.setImageResource(R.drawable.tabbar_order_restauran);
        } else if (item.getSaleType().equals("TA")) {
            iconView.setImageResource(R.drawable.tabbar_order_delivery);
        } else if (item.getSaleType().equals("FOODBOOK")) {
            iconView.setImageResource(R.drawable.tabbar_order_foodbook);
        } else {
            iconView.setImageDrawable(null);
        }
    }

    /**
     * Requires a prior bindItem, since it forwards the stored Sale.
     */
    public static void selectOrder(SaleOrderHolder saleOrderViewHolder) {
        saleOrderViewHolder.listener.onItemSelected(saleOrderViewHolder.item);
    }
}
