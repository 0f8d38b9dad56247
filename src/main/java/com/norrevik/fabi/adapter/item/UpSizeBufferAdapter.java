/*
 * Shows ItemDetail rows as BuffetUpSizeItemHolder rows. Each holder receives the activity, a label
 * and the listener as they stand when the holder is created. One constructor takes the label
 * directly, and the other takes a Sale and uses its getSourceDeli value as the label. The listener
 * is set separately through setListener, so it must be set before rows are created. Holders
 * created earlier keep whatever listener was set at that moment, which may be null.
 */
package com.norrevik.fabi.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.base.IndexCallbackDispatcher;
import com.norrevik.fabi.holder.item.BuffetUpSizeItemHolder;
import com.norrevik.fabi.holder.item.ItemExtraListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;

import java.util.ArrayList;

public class UpSizeBufferAdapter extends RecyclerView.Adapter{
    private static final String TAG = "ItemRecyleAdapter";
    private final LayoutInflater inflater;
    private final Activity activity;
    private final String label;
    /**
     * Stays null until setListener is called.
     */
    private ItemExtraListener listener;
    private final ArrayList<ItemDetail> items;
    /**
     * Set only by the Sale constructor, and null when a plain label is supplied.
     */
    private Sale sale;

    public UpSizeBufferAdapter(Activity activity, ArrayList<ItemDetail> items, String label) {
        this.activity = activity;
        this.items = items;
        this.label  = label;
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public UpSizeBufferAdapter(Activity activity, ArrayList<ItemDetail> items, Sale sale) {
        this.activity = activity;
        this.items = items;
        this.sale = sale;
        // sale must be non-null here, because its source value becomes the label passed to every
        // holder.
        this.label  = sale.getSourceDeli();
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Per-position view types mean each holder is reused only for the position it was created
        // for.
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

    /**
     * Takes an IndexCallbackDispatcher, which can be stored because it is assignable to
     * ItemExtraListener.
     */
    public final void setListener(IndexCallbackDispatcher indexCallback) {
        this.listener = indexCallback;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BuffetUpSizeItemHolder viewHolder = (BuffetUpSizeItemHolder) holder;
        // Both branches bind the row in the same way, so whether a Sale was supplied has no effect
        // on binding.
        if (this.sale != null) {
            viewHolder.bind(this.items.get(position));
        }else {
            viewHolder.bind(this.items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's layout params are set explicitly to full width
        // and content height.
        View convertView = inflater.inflate(R.layout.adapter_up_size_buffe, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        // The label and listener are read at creation, so changing the listener later does not
        // reach holders that already exist.
        return new BuffetUpSizeItemHolder(activity, convertView, this.label, this.listener);
    }
}
