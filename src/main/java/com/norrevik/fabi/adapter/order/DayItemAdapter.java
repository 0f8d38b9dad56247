/*
 * Lists DayPower options in a RecyclerView, one adapter_day_item row each. Each row is bound
 * through a DayHolder that is given both this adapter and the DayClickListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.combo.DayClickListener;
import com.norrevik.fabi.holder.combo.DayHolder;
import com.norrevik.fabi.model.other.DayPower;

import java.util.ArrayList;

public class DayItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<DayPower> items;
    private final DayClickListener listener;
    /**
     * Public selection slot, null at first. Holders can reach it through the adapter reference
     * passed in onCreateViewHolder.
     */
    public DayPower selectedOption;

    public DayItemAdapter(Context context, ArrayList<DayPower> items, DayClickListener listener) {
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
     * Each position is its own view type, so a holder is only reused for that same position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DayHolder) holder).bind(items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so width and height are set on the next line instead of
        // coming from the layout.
        View viewItem = this.inflater.inflate(R.layout.adapter_day_item, null);
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing this lets the holder reach the adapter and its selectedOption field.
        return new DayHolder(this.context, viewItem, this, this.listener);
    }
}
