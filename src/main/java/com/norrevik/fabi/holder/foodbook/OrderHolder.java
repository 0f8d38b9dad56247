/*
 * Shows one OrderDetail as a list row. It shows the code and total, a return code with the tag or
 * the table, the creation time in hours and minutes with an AM or PM suffix, the phone (masked
 * when required), the count of top-level items, the address with the distance, and a coloured
 * badge for the order type. bind stores the order. highlightSelected compares that order with a
 * given one by id and sets the background, so it needs bind to run first for the match to work. A
 * click on the row gets a HolderClickListener with code 8, and notifyOrderClick passes the bound
 * order to OrderClickListener.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.model.foodbook.OrderItem;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import text.TextJoiner;


public class OrderHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;

    private OrderDetail order;
    private OrderClickListener listener;
    private int position;

    private TextView priceView;
    private TextView contentView;
    private TextView statusView;
    private TextView timeView;
    private TextView mtdView;
    private View o2oLayout;
    private TextView titleMtdView;
    private View rootLayout;


    public OrderHolder(Context context, View view, int position,
                       OrderClickListener listener) {
        super(context, view);
        this.listener = listener;
        this.position = position;

        View view2 = getView();
        priceView = view2.findViewById(R.id.price);
        contentView = view2.findViewById(R.id.content);
        statusView = view2.findViewById(R.id.status);
        timeView = view2.findViewById(R.id.time);
        mtdView = view2.findViewById(R.id.mtd);
        o2oLayout = view2.findViewById(R.id.layout_o2o);
        titleMtdView = view2.findViewById(R.id.title_mtd);
        rootLayout = view2.findViewById(R.id.llAll);

        // Action code 8 tells the shared click dispatcher that this row is an order row.
        getView().setOnClickListener(new HolderClickListener(this, 8));
    }

    public static void notifyOrderClick(OrderHolder orderHolder) {
        orderHolder.listener.onOrderClick(orderHolder.order);
    }

    /**
     * The ids are compared case-insensitively. A null argument, or a holder that has not been
     * bound, gets the unselected background.
     */
    public final void highlightSelected(OrderDetail foodbook) {

        boolean isSelected = false;

        if (foodbook != null && this.order != null) {
            isSelected = foodbook.getOrderId().equalsIgnoreCase(this.order.getOrderId());
        }

        if (isSelected) {
            rootLayout.setBackgroundResource(R.drawable.border_color_d5_stroke_ee);
        } else {
            rootLayout.setBackgroundResource(R.drawable.border_color_ff_stroke_ee);
        }
    }

    public final void bind(Object o) {
        this.order = (OrderDetail) o;
        String foodbookCode = order.getFoodbookCode();
        String payableTotal = CurrencyFormat.formatWithCurrency(order.getPayableTotal());
        priceView.setText("# " + foodbookCode + " - " + payableTotal);
        timeView.setVisibility(View.VISIBLE);
        if ("AHA_CANCELLED".equals(order.getStatus())) {
            priceView.setTextColor(resources.getColor(R.color.red));
        } else {
            priceView.setTextColor(resources.getColor(R.color.text_black));
        }

        // The pickup layout appears only when a store order also has status WAIT_PICKUP; other
        // orders with that status keep it hidden.
        if (order.isStoreOrder() && "WAIT_PICKUP".equals(order.getStatus())) {
            o2oLayout.setVisibility(View.VISIBLE);
        } else {
            o2oLayout.setVisibility(View.GONE);
        }

        // Tag-only orders show their tag number with the at-bar label; all others show the table
        // name with the at-the-table label.
        if (order.isTableTagOnly()) {
            titleMtdView.setText(App.getInstance().getStringRes(R.string.return_code) + " " + App.getInstance().getStringRes(R.string.at_bar));
            mtdView.setText(order.getTagNumber());
        } else {
            titleMtdView.setText(App.getInstance().getStringRes(R.string.return_code) + " " + App.getInstance().getStringRes(R.string.at_the_table));
            mtdView.setText(order.getTableName());
        }

        String timeText = "";
        // A creation time such as 14:05:30 in the given pattern becomes 14:05. If parsing fails,
        // the stack trace is printed and the time text stays empty.
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = dateFormat1.parse(order.getCreatedAt());
            DateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
            timeText = dateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The time stays in 24-hour form and only gets a suffix: 09:30 is before noon and gets AM,
        // and 14:05 gets PM.
        timeView.setText(DateUtils.parseTimeHm(timeText).before(DateUtils.parseTimeHm("12:00"))
                ? TextJoiner.concat(" ", timeText, " AM") : TextJoiner.concat(" ", timeText, " PM"));

        // total quantity of top-level items
        double i = 0;
        for (OrderItem item : order.getOrderDataItems()) {
            if (!item.hasParent()) {
                i += item.getQuantity();
            }
        }
        if (contentView != null) {
            String address = "";
            // The distance, formatted by formatPlainAmount and followed by km, is added after the
            // address only when it is above zero.
            if (order.getDistance() > 0) {
                address = order.getToAddress() + " "
                        + CurrencyFormat.formatPlainAmount(order.getDistance()) + " km";
            } else {
                address = order.getToAddress();
            }

            // Both branches build the same phone, quantity and address text, but the first passes
            // the phone through KeyboardUtils.maskPhone.
            if (order.isCustomerPhoneHidden()) {
                contentView.setText(KeyboardUtils.maskPhone(order.getUserPhone()) + " | "
                        + CurrencyFormat.formatPlainAmount(i) + " " + context.getResources().getString(R.string.mon_trong_don_hang) + " |\n"
                        + address);
            } else {
                contentView.setText(order.getUserPhone() + " | "
                        + CurrencyFormat.formatPlainAmount(i) + " " + context.getResources().getString(R.string.mon_trong_don_hang) + " |\n"
                        + address);
            }
        }
        statusView.setText(KeyboardUtils.getOrderTypeLabel(order.getOrderType()));
        // Take-away and delivery share the same red badge; any type not matched falls back to the
        // dine-in colours.
        if (order.isTakeAwayOrder()) {
            statusView.setTextColor(resources.getColor(R.color.deli));
            statusView.setBackgroundResource(R.drawable.border_color_e23c2f_trans);
        } else if (order.isPickupOrder()) {
            statusView.setTextColor(resources.getColor(R.color.pickup));
            statusView.setBackgroundResource(R.drawable.border_color_f89523_trans);
        } else if (order.isDeliveryOrder()) {
            statusView.setTextColor(resources.getColor(R.color.deli));
            statusView.setBackgroundResource(R.drawable.border_color_e23c2f_trans);
        } else if (order.isDeliveryAtOrder()) {
            statusView.setTextColor(resources.getColor(R.color.deliat));
            statusView.setBackgroundResource(R.drawable.border_color_005ea5_trans);
        } else {
            statusView.setTextColor(resources.getColor(R.color.color_dinein));
            statusView.setBackgroundResource(R.drawable.border_color_33c45f_trans);
        }

    }

    private static final int TYPE_FIRST = 0;
    private static final int TYPE_SECOND = 1;
    private static final int TYPE_THIRD = 2;
}
