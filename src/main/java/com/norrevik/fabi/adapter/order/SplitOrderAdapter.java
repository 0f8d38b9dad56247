package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderItemHolder;
import com.norrevik.fabi.holder.order.QuantityChangeListener;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

/**
 * Split-order lines, each bound through OrderItemHolder with the quantity listener. The list is
 * kept by reference.
 */
public class SplitOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variable
    private final Context context;
    private final ArrayList<SaleDetail2> items;
    private final QuantityChangeListener listener;
    private final LayoutInflater inflater;

    public DayPower detail;

    // Setup & Init
    public SplitOrderAdapter(Context context, ArrayList<SaleDetail2> items, QuantityChangeListener listener) {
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
        // One view type per position, so holders are never shared between rows.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions and move when earlier rows change.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates OrderItemHolder.
        OrderItemHolder item = (OrderItemHolder) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Context ctx = this.context;
        LayoutInflater ctxInflater = this.inflater;
        QuantityChangeListener fragment = this.listener;

        int id = R.layout.adapter_item_split_order;
        // Inflating without a parent loses the XML root params, hence the explicit MATCH_PARENT
        // and WRAP_CONTENT.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new OrderItemHolder(ctx, view, fragment);
        return holder;
    }


}
