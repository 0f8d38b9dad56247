/*
 * Lists Sale entries in a RecyclerView, one adapter_list_order_by_table row each. Each row is
 * bound through a TableOrderHolder that reports to the ItemClickListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.ItemClickListener;
import com.norrevik.fabi.holder.order.TableOrderHolder;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class OrderByTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, not copied. getItemCount and binding read it live.
     */
    private final ArrayList<Sale> items;
    private final ItemClickListener listener;

    public OrderByTableAdapter(Context context, ArrayList<Sale> items, ItemClickListener listener) {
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
     * Position is the view type, so each row gets its own holder, and viewType is not read when
     * creating it.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * No bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TableOrderHolder) holder).bind(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_list_order_by_table, null);
        // A null parent would drop the layout's own params.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder gets the listener but not the adapter.
        return new TableOrderHolder(this.context, viewItem, this.listener);
    }
}
