/*
 * Binds an OrderDocument to an expandable card showing the customer line, status, item count,
 * creation time and one child row per sale item. On every bind, the item list is copied from the
 * order, the old child views are dropped and a fresh OrderItemHolder is inflated for each item.
 * Each child has its own CartChangeHandler holding this holder and the current position. The
 * adapter's selected order decides which card is expanded, and clicks on the card, confirm and
 * cancel go out through OrderEventListener. The static getters let the handler, dialog and item
 * rows reach this holder's order, listener, adapter and context.
 */
package com.norrevik.fabi.holder.o2o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.holder.RecyclerOptionHolder;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.DateUtils;
import adapters2.RequestServiceAdapter;
import app.model.order.OrderDocument;

import java.util.ArrayList;

/**
 * Holder for an {@link OrderDocument} together with its item rows
 */
public class OrderHolder extends RecyclerOptionHolder {
    // TAG FIELDS =================================================================================

    public static final int VIEW_TYPE_ORDER = 0;

    /**
     * Set by bind and passed on in cancel and update events, so it holds the position as of the
     * last bind.
     */
    private int position;

    // REMOTE FIELDS ==============================================================================
    private ArrayList<SaleDetail2> items = new ArrayList<>();

    private OrderEventListener listener;

    // ITEM FIELDS ================================================================================
    protected LayoutInflater inflater;
    private OrderDocument order;
    private TextView customerPhone, orderNumber;
    private LinearLayout itemList;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView timesView, confirmLabel, timeView;
    private RequestServiceAdapter adapter;

    public OrderHolder(Context context, View itemView, RequestServiceAdapter adapter, OrderEventListener listener) {
        super(context, itemView);
        this.listener = listener;
        this.adapter = adapter;
        customerPhone = getView().findViewById(R.id.customer_phone);
        orderNumber = getView().findViewById(R.id.number_order);
        itemList = getView().findViewById(R.id.list_items);
        confirmButton = getView().findViewById(R.id.btn_confirm);
        cancelButton = getView().findViewById(R.id.btn_huy);
        timesView = getView().findViewById(R.id.number);
        confirmLabel = getView().findViewById(R.id.confirm);
        timeView = getView().findViewById(R.id.time);

        getView().setOnClickListener(new OrderCardClickListener(this, 0));
        confirmButton.setOnClickListener(new OrderCardClickListener(this, 1));
        // The confirm button starts hidden, and nothing in this class shows it again.
        confirmButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new OrderCardClickListener(this, 2));
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // BIND ITEM ================================================================================
    public final void bind(int position, Object o) {
        OrderDocument order = (OrderDocument) o;
        this.order = order;
        this.position = position;

        if (order.isStatus()) {
            // INVISIBLE rather than GONE keeps the cancel button's space, so the layout does not
            // shift when the status flips.
            cancelButton.setVisibility(View.INVISIBLE);
            confirmLabel.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            confirmLabel.setVisibility(View.GONE);
        }

        // Shows the raw position, so the first card reads 0.
        timesView.setText(resources.getText(R.string.times) + " " + position);
        boolean isNoPhone = "iPOS-O2O".equals(order.getMembershipName());
        boolean isRandomPhoneNumber = "0999999999".equals(order.getMembershipPhoneNumber());
        // Anonymous orders show an empty name and phone.
        if (!isNoPhone && !isRandomPhoneNumber) {
            customerPhone.setText(order.getMembershipName() + " - " + order.getMembershipPhoneNumber());
        } else {
            customerPhone.setText("");
        }

        // With no selected order, the expand state is not touched, so a reused view keeps whatever
        // the previous bind set.
        if (adapter.selected != null) {
            if (order.getDocId().equals(adapter.selected.getDocId())) {
                itemList.setVisibility(View.VISIBLE);
                orderNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            } else {
                itemList.setVisibility(View.GONE);
                orderNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
            }
        }

        // The int total takes each quantity through compound assignment, which truncates the
        // running sum: quantities 2 and 1.5 give 2, then 3.5 cut to 3.
        int t = 0;
        items.clear();
        items.addAll(order.getItems());
        itemList.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            t += items.get(i).getQuantity();
            // Each row gets its own handler carrying the position from this bind.
            OrderItemHolder holder = new OrderItemHolder(context, new CartChangeHandler(this, this.position));
            holder.inflate(inflater, null);
            holder.bind(items.get(i));
            itemList.addView(holder.getView());
        }
        orderNumber.setText(t + " " + App.getInstance().getString(R.string.item));
        // Creation time is in seconds and is scaled to milliseconds for formatting; the long
        // literal forces long arithmetic.
        timeView.setText(" - " + DateUtils.formatTime(order.getCreatedAt() * 1000L));
    }

    public static void onConfirmClick(OrderHolder holder) {
        holder.listener.onConfirmOrder(holder.order);
    }

    public static void onCancelClick(OrderHolder holder) {
        holder.listener.onCancelOrder(holder.order, holder.position);
    }

    public static void onOpenClick(OrderHolder holder) {
        holder.listener.onOpenOrder(holder.order);
    }

    public static OrderDocument getOrder(OrderHolder holder) {
        return holder.order;
    }

    public static OrderEventListener getListener(OrderHolder holder) {
        return holder.listener;
    }

    public static RequestServiceAdapter getAdapter(OrderHolder holder) {
        return holder.adapter;
    }

    public static Context getContext(OrderHolder holder) {
        return holder.context;
    }

}
