/*
 * Displays HourPower entries in a RecyclerView using adapter_day_item rows bound by DayHolder.
 * Each holder receives the context, the DayClickListener and this adapter itself. The public
 * selectedItem field sits on the adapter but is neither set nor read by the code here.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.other.HourPower;

import java.util.ArrayList;

import app.viewholder.DayHolder;
import com.norrevik.fabi.holder.combo.DayClickListener;

public class DayItemAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final DayClickListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<HourPower> items;
    /**
     * Public and never assigned in this class, so it stays null until other code sets it.
     */
    public HourPower selectedItem;

    public DayItemAdapter(Context context, ArrayList<HourPower> items, DayClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so it shifts when entries move.
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Every position is a separate view type, so holders are not shared between positions.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((DayHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        DayClickListener listener = this.listener;
        View view = inflater.inflate(R.layout.adapter_day_item, null);
        // A row spans the list width while its height wraps its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DayHolder(context, view, this, listener);
    }
}
