/*
 * Lists SaleDetail2 lines in a RecyclerView, inflating one adapter_confirm_item_done row per
 * position. Each row is bound through a CartItemHolder that reports to the given
 * OrderAdapterCallback.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.CartItemHolder;
import com.norrevik.fabi.holder.order.OrderAdapterCallback;
import com.norrevik.fabi.model.other.DayPower;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class ConfirmItemDoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, not copied. getItemCount and binding read it on every call.
     */
    private final ArrayList<SaleDetail2> items;
    private final OrderAdapterCallback callback;
    /**
     * Public DayPower slot, null until set from outside. Nothing in this class reads or writes it.
     */
    public DayPower selectedItem;

    public ConfirmItemDoneAdapter(Context context, ArrayList<SaleDetail2> items, OrderAdapterCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position as the view type, so each row gets its own holder, which is only reused
     * for that same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * No bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CartItemHolder) holder).bindItem(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_confirm_item_done, null);
        // Set here since a null parent drops the layout's own params.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder gets the callback but not the adapter.
        return new CartItemHolder(this.context, viewItem, this.callback);
    }
}
