/*
 * Renders the SaleDetail2 lines of a request order in a RecyclerView, each row built from
 * adapter_item_request_order and bound by a SaleItemHolder that receives the OrderDetailMarker
 * given to the constructor. The list is kept by reference, every position gets its own view type,
 * and row ids equal positions.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderDetailMarker;
import com.norrevik.fabi.holder.order.SaleItemHolder;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class RequestOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variable
    private final Context context;
    private final ArrayList<SaleDetail2> items;
    private final OrderDetailMarker listener;
    private final LayoutInflater inflater;

    public DayPower detail;

    // Setup & Init
    public RequestOrderAdapter(Context context, ArrayList<SaleDetail2> items, OrderDetailMarker listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // A view type per position means a holder is created for each position and is not reused
        // across positions.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, not properties of the sale line.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SaleItemHolder.
        SaleItemHolder item = (SaleItemHolder) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Context ctx = this.context;
        LayoutInflater ctxInflater = this.inflater;
        OrderDetailMarker fragment = this.listener;

        int id = R.layout.adapter_item_request_order;
        // Inflated with no parent, so the root's size attributes are not applied; the row is
        // forced to full width and content height below.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new SaleItemHolder(ctx, view, fragment);
        return holder;
    }


}
