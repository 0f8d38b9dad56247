/*
 * Shows TimeSalePrice rows, each bound to an ItemTimeHolder that gets the activity and the
 * ItemTimeListener.
 */
package com.norrevik.fabi.adapter.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.ItemTimeHolder;
import com.norrevik.fabi.holder.item.ItemTimeListener;
import com.norrevik.fabi.model.item.TimeSalePrice;

import java.util.ArrayList;

public class PriceTimeAdapter extends RecyclerView.Adapter{
    private static final String TAG = "PriceTimeRecyleAdapter";
    private final LayoutInflater inflater;
    private final Activity activity;

    /**
     * The caller's list is kept by reference, so edits to it show after the adapter is notified.
     */
    private final ArrayList<TimeSalePrice> items;
    private final ItemTimeListener listener;

    public PriceTimeAdapter(Activity activity, ArrayList<TimeSalePrice> items, ItemTimeListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // LAYOUT_INFLATER_SERVICE is a static Context constant, here reached through the instance.
        this.inflater = (LayoutInflater) activity.getSystemService(
                activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so each holder is reused only for the position it
        // was created for.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount () {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemTimeHolder viewHolder = (ItemTimeHolder) holder;
        viewHolder.bind(this.items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so full-width, wrap-content layout params are attached
        // explicitly.
        View convertView = inflater.inflate(R.layout.adapter_price_time, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        return new ItemTimeHolder(this.activity, convertView, this.listener);
    }
}
