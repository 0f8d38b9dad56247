/*
 * Lists Discount entries in a RecyclerView, reusing the adapter_day_item row layout. Each row is
 * bound through a DayFilterHolder that is given this adapter and the DayFilterListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.DayFilterHolder;
import com.norrevik.fabi.holder.order.DayFilterListener;
import com.norrevik.fabi.model.other.Discount;

import java.util.ArrayList;

public class DayOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<Discount> items;
    private final DayFilterListener listener;
    /**
     * Public Discount slot, null at first. Holders can reach it through the adapter they receive.
     */
    public Discount selectedOptionGroup;

    public DayOrderAdapter(Context context, ArrayList<Discount> items, DayFilterListener listener) {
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
     * Position doubles as the view type, so holders are never shared between positions, and
     * viewType is not read when creating them.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Binding uses bindItem with no bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DayFilterHolder) holder).bindItem(items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_day_item, null);
        // Needed since inflating with a null parent loses the layout's own params.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder gets the adapter itself, which is its route to selectedOptionGroup.
        return new DayFilterHolder(this.context, viewItem, this, this.listener);
    }
}
