/*
 * Lists OrderSaleDetail entries in a RecyclerView, one adapter_notifi_kds row each. Each row is
 * bound through an OrderRowHolder that reports to the OrderActionListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.OrderActionListener;
import com.norrevik.fabi.holder.order.OrderRowHolder;
import com.norrevik.fabi.model.sale.OrderSaleDetail;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

public class NotifiKdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, not copied. The count and binding read it live.
     */
    private final ArrayList<OrderSaleDetail> items;
    private final OrderActionListener listener;
    /**
     * Public Floor slot, null until set from outside. This class never reads it, and holders are
     * not given the adapter.
     */
    public Floor selectedTable;

    public NotifiKdsAdapter(Context context, ArrayList<OrderSaleDetail> items, OrderActionListener listener) {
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
     * Returns the position as the view type, so each row has its own holder, reused only for that
     * position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * No bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderRowHolder) holder).bind(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_notifi_kds, null);
        // A null parent would otherwise leave the layout's params unused.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only the context, view and listener reach the holder.
        return new OrderRowHolder(this.context, viewItem, this.listener);
    }

}
