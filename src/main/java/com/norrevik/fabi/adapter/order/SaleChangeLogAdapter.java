/*
 * Shows SaleDetail2 lines with sticky headers: each line is a row bound by SaleItemRowHolder, and
 * the same line also binds a header through OrderSummaryHolder inflated from
 * item_header_sale_change_recycle. The header and the row for a position read the same list
 * element, which is kept by reference from the caller. Row holders receive the activity and
 * SaleLineListener; header holders receive only the activity.
 */
package com.norrevik.fabi.adapter.order;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.stickyheader.StickyHeaderAdapter;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderSummaryHolder;
import com.norrevik.fabi.holder.order.SaleItemRowHolder;
import com.norrevik.fabi.holder.order.SaleLineListener;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class SaleChangeLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {

    // Var
    private final Activity activity;
    private final ArrayList<SaleDetail2> items;
    private final SaleLineListener listener;
    private final LayoutInflater inflater;


    // Setup & Init
    public SaleChangeLogAdapter(Activity activity, ArrayList<SaleDetail2> items, SaleLineListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public final void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only returns OrderSummaryHolder.
        OrderSummaryHolder summaryHolder = (OrderSummaryHolder) holder;
        summaryHolder.bindItem(items.get(position));
    }


    @Override
    public final long getHeaderId(int position) {
        items.get(position).getTableName();
        // The id is the line's hashCode widened to long and made non-negative: a hash of -250
        // gives 250, and Integer.MIN_VALUE gives 2147483648 without overflow. Lines whose
        // hashCodes are equal, or differ only in sign, get the same header id.
        long hashCode = items.get(position).hashCode();
        if (hashCode < 0) hashCode *= -1;
        return hashCode;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        Activity ctx = this.activity;
        LayoutInflater ctxInflater = this.inflater;

        // Inflated with no parent, so the header's width and height come from the params set next,
        // not from the layout root.
        int layout = R.layout.item_header_sale_change_recycle;
        View view = ctxInflater.inflate(layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        return new OrderSummaryHolder(ctx, view);
    }


    // List
    @Override
    public final int getItemCount() {
        // Counts rows only; headers are not separate positions.
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A view type per position keeps each row holder tied to one position.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions and change when lines are inserted or removed.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SaleItemRowHolder.
        SaleItemRowHolder item = (SaleItemRowHolder) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Activity ctx = this.activity;
        LayoutInflater ctxInflater = this.inflater;
        SaleLineListener fragment = this.listener;

        int id = R.layout.adapter_list_sale_change_log_item;
        // The parentless inflate drops the root's layout size, so full width and wrapped height
        // are applied by hand.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new SaleItemRowHolder(ctx, view, fragment);

        return holder;
    }

}
