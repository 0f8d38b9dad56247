/*
 * Lists OrderSaleDetail entries in a RecyclerView, one adapter_list_order_by_name row each. Each
 * row is bound through an OrderDetailHolder that reports to the OrderSelectListener2.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderDetailHolder;
import com.norrevik.fabi.holder.order.OrderSelectListener2;
import com.norrevik.fabi.model.sale.OrderSaleDetail;

import java.util.ArrayList;

public class OrderByNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, not copied. getItemCount and binding read it live.
     */
    private final ArrayList<OrderSaleDetail> items;
    private final OrderSelectListener2 listener;

    public OrderByNameAdapter(Context context, ArrayList<OrderSaleDetail> items, OrderSelectListener2 listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position is the view type, so each row gets its own holder, reused only for the same
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * No bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderDetailHolder) holder).bind(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root has no params until the next line sets match
        // width and wrap height.
        View viewItem = this.inflater.inflate(R.layout.adapter_list_order_by_name, null);
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder gets the listener, not the adapter.
        return new OrderDetailHolder(this.context, viewItem, this.listener);
    }
}
