/*
 * Shows one FoodbookOrder as a bill row: code and payable total, table, item count and phone, a
 * time line, and colours set by status and order type. bind first resolves an OrderDetail, either
 * by converting the raw data or by falling back to the dmSale. It marks the row as selected when
 * the adapter's current foodbook has the same code. A click, a long press and the create-bill
 * button go through OrderClickHandler with codes 0 and 1, or through LongClickDispatcher with code
 * 5, to static handlers. Those handlers pass the order to OrderActionListener, so they need bind
 * to have run.
 */
package com.norrevik.fabi.holder.foodbook;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.FoodbookAdapter2;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.foodbook.FoodbookOrder;
import com.norrevik.fabi.model.foodbook.OrderDetail;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;

public class OrderBillHolder extends RecyclerItemHolder {

    public static final int DEFAULT_TYPE = 0;
    /**
     * Resolved in bind; the three static handlers pass it to the listener, and it is null before
     * the first bind.
     */
    private OrderDetail order;
    private OrderActionListener listener;
    /**
     * Held only for its foodbook field, the order currently selected in the adapter, which bind
     * reads to pick the background.
     */
    private FoodbookAdapter2 adapter;

    private TextView priceView;
    private TextView contentView;
    private TextView timeView;
    private TextView mtdView;
    private View o2oLayout;

    private View createBillButton;

    private ImageView iconView;

    private View rootLayout;

    public OrderBillHolder(Context context, View view,
                           FoodbookAdapter2 adapter, OrderActionListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;

        View view2 = getView();

        priceView = view2.findViewById(R.id.price);

        contentView = view2.findViewById(R.id.content);

        timeView = view2.findViewById(R.id.time);

        createBillButton = view2.findViewById(R.id.action_create_bill);

        // The button starts visible here; bind shows or hides it for each order.
        createBillButton.setVisibility(View.VISIBLE);

        iconView = view2.findViewById(R.id.icon);

        rootLayout = view2.findViewById(R.id.llAll);

        mtdView = view2.findViewById(R.id.mtd);

        o2oLayout = view2.findViewById(R.id.layout_o2o);

        // OrderClickHandler sends code 0 to handleClick and every other code to handleCreateBill.
        getView().setOnClickListener(new OrderClickHandler(this, 0));

        getView().setOnLongClickListener(new LongClickDispatcher(this, 5));

        // Code 1 goes to handleCreateBill, because any code other than 0 does.
        createBillButton.setOnClickListener(new OrderClickHandler(this, 1));
    }

    public static void handleCreateBill(OrderBillHolder holder) {
        holder.listener.onCreateBill(holder.order);
    }

    public static void handleClick(OrderBillHolder holder) {
        holder.listener.onOrderClick(holder.order);
    }

    public static void handleLongClick(OrderBillHolder holder) {
        holder.listener.onOrderLongClick(holder.order);
    }

    public final void bind(Object o) {

        FoodbookOrder foodbookOrder;
        foodbookOrder = (FoodbookOrder) o;
        // Converted data wins whenever it is present; dmSale is used only when getData returns
        // null.
        if (foodbookOrder.getData() != null) {
            this.order = ConverUtil.toFoodbookOrder(foodbookOrder.getData());
        } else {
            this.order = foodbookOrder.getDmSale();
        }


        String foodbookCode = order.getFoodbookCode();
        String payableTotal = CurrencyFormat.formatWithCurrency(order.getPayableTotal());
        priceView.setText("# " + foodbookCode + " - " + payableTotal);

        OrderDetail orderDetail = adapter.foodbook;
        boolean isSelected = false;
        // Selection matches the order code case-insensitively, and with no selected order the row
        // is never highlighted.
        if (orderDetail != null && orderDetail.getFoodbookCode().equalsIgnoreCase(order.getFoodbookCode())
        ) {
            isSelected = true;
        }

        if (isSelected) {
            rootLayout.setBackgroundResource(R.drawable.border_color_d5_stroke_ee);
        } else {
            rootLayout.setBackgroundResource(R.drawable.border_color_ff_stroke_ee);
        }

        timeView.setVisibility(View.VISIBLE);
        if ("AHA_CANCELLED".equals(foodbookOrder.getStatusProcess())) {
            priceView.setTextColor(resources.getColor(R.color.red));
        } else {
            priceView.setTextColor(resources.getColor(R.color.text_black));
        }

        // The pickup layout follows the order's process status alone, without checking for a store
        // order.
        if ("WAIT_PICKUP".equals(foodbookOrder.getStatusProcess())) {
            o2oLayout.setVisibility(View.VISIBLE);
        } else {
            o2oLayout.setVisibility(View.GONE);
        }

        mtdView.setText(order.getTableName());

        if (!order.isStoreOrder()) {
            timeView.setVisibility(View.VISIBLE);
            // A deferred delivery labels the time with the auto-bill string; any other non-store
            // order uses the time-to-make string, and both are followed by the delay time in hours
            // and minutes.
            int timeMaking = "DEFER_DELI".equals(foodbookOrder.getOrderType()) ? R.string.defer_auto_bill_time : R.string.time_to_make;
            timeView.setText(resources.getString(timeMaking) +
                    ": " + DateUtils.TIME_HM_FORMAT.format(foodbookOrder.getDateDelay()));
        } else {
            timeView.setVisibility(View.GONE);
        }
        // The count is the number of entries in the item list, not the sum of their quantities,
        // followed by the customer phone.
        contentView.setText(order.getOrderDataItems().size() + " " + context.getResources().getString(R.string.mon_trong_don_hang) + " - " + order.getUserPhone());
        // The checks run in a fixed order, so a cancelled status overrides any order type. A
        // delivery-at order takes the take-away colour, and any type not matched here falls back
        // to the dine-in colour.
        if ("AHA_CANCELLED".equals(foodbookOrder.getStatusProcess())) {
            priceView.setTextColor(resources.getColor(R.color.red));
        } else if (order.isTakeAwayOrder()) {
            priceView.setTextColor(resources.getColor(R.color.color_ta));
        } else if (order.isPickupOrder()) {
            priceView.setTextColor(resources.getColor(R.color.color_pickup));
        } else if (order.isDeliveryOrder()) {
            priceView.setTextColor(resources.getColor(R.color.color_deliveri));
        } else if (order.isDeliveryAtOrder()) {
            priceView.setTextColor(resources.getColor(R.color.color_ta));
        } else {
            priceView.setTextColor(resources.getColor(R.color.color_dinein));
        }

        // only waiting, non-deferred, non-store orders keep the create-bill button
        if (order.isStoreOrder() || (!"WAIT".equals(foodbookOrder.getStatusProcess()) || "DEFER_DELI"
                .equals(foodbookOrder.getOrderType()))) {
            createBillButton.setVisibility(View.GONE);
        } else {
            createBillButton.setVisibility(View.VISIBLE);
        }
    }
}
