/*
 * Lists sale detail entries in a RecyclerView, one row per entry. Each row is built as an
 * OrderItemCheckHolder that gets the context and the order table callback. The entry list is the
 * caller's own, held by reference, so the caller must notify the adapter after changing it.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderItemCheckHolder;
import com.norrevik.fabi.holder.order.OrderTableCallback;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class SaleDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<SaleDetail2> items;

    public DayPower footer;

    private LayoutInflater inflater;
    private OrderTableCallback listener;

    public SaleDetailAdapter(Context context, ArrayList<SaleDetail2> items, OrderTableCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_item_push_sale_detail_on_top, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OrderItemCheckHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderItemCheckHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder ignores the type and always builds the
        // same layout.
        return position;
    }
}
