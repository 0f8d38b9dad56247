/*
 * Lists Sale entries in a RecyclerView, one adapter_list_order_by_item_type row each. Each row is
 * bound with bindOrder on an ItemGroupHolder that reports to the ItemSelectListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.ItemGroupHolder;
import com.norrevik.fabi.holder.order.ItemSelectListener;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class OrderByItemTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference. getItemCount and binding read it on every call, so changes to the list
     * show up once the adapter is notified.
     */
    private final ArrayList<Sale> items;
    private final ItemSelectListener listener;

    public OrderByItemTypeAdapter(Context context, ArrayList<Sale> items, ItemSelectListener listener) {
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
     * Each position is its own view type, so holders are not recycled across positions.
     * onCreateViewHolder ignores viewType.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Uses bindOrder rather than bind, and position must lie within items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemGroupHolder) holder).bindOrder(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_list_order_by_item_type, null);
        // Required because a null parent drops the layout's params.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder gets the listener but not the adapter.
        return new ItemGroupHolder(this.context, viewItem, this.listener);
    }
}
