/*
 * Lists SaleChangeLog entries twice: each entry is a list row bound by OrderSummaryHolder3 and
 * also drives a sticky header bound by ReceiptHolder, through the StickyHeaderAdapter methods.
 * Both kinds of holder read the element at the same position, so the header and the row for a
 * position describe the same log entry. Row holders get the activity and OrderSummaryListener;
 * header holders get only the activity.
 */
package com.norrevik.fabi.adapter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.stickyheader.StickyHeaderAdapter;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.foodbook.ReceiptHolder;
import com.norrevik.fabi.holder.order.OrderSummaryHolder3;
import com.norrevik.fabi.holder.order.OrderSummaryListener;
import com.norrevik.fabi.model.sale.SaleChangeLog;

import java.util.ArrayList;

public class SaleChangeHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {

    // Var
    private final Activity activity;
    private final ArrayList<SaleChangeLog> items;
    private final OrderSummaryListener listener;
    private final LayoutInflater inflater;


    // Setup & Init
    public SaleChangeHeaderAdapter(Activity activity, ArrayList<SaleChangeLog> items, OrderSummaryListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only returns ReceiptHolder.
        ReceiptHolder summaryHolder = (ReceiptHolder) holder;
        summaryHolder.bind(items.get(position));
    }


    @Override
    public final long getHeaderId(int position) {
        // The header id is the entry's hashCode, widened to long before the sign flip so negating
        // cannot overflow: a hash of -17 gives 17, and Integer.MIN_VALUE gives 2147483648. Entries
        // whose hashCodes are equal, or differ only in sign, share one id.
        long hashCode = items.get(position).hashCode();
        if (hashCode < 0) hashCode *= -1;
        return hashCode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        Activity ctx = this.activity;
        LayoutInflater ctxInflater = this.inflater;

        // Header views are inflated without a parent, so full width and wrapped height are set
        // explicitly instead of coming from the layout root.
        int layout = R.layout.item_header_sale_change_recycle;
        View view = ctxInflater.inflate(layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        return new ReceiptHolder(ctx, view);
    }


    // List
    @Override
    public final int getItemCount() {
        // One row per log entry; headers do not add to this count.
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so row holders are not recycled between positions.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OrderSummaryHolder3.
        OrderSummaryHolder3 item = (OrderSummaryHolder3) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Activity ctx = this.activity;
        LayoutInflater ctxInflater = this.inflater;
        OrderSummaryListener fragment = this.listener;

        int id = R.layout.adapter_sale_change_log_item;
        // As with the header, inflating without a parent drops the root's layout size, so the
        // params are set by hand.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new OrderSummaryHolder3(ctx, view, fragment);

        return holder;
    }

}
