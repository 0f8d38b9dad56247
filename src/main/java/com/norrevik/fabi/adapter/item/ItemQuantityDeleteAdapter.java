/*
 * Shows ItemDetail rows, each bound to an ItemCountHolder that receives the activity and the
 * ItemTagInterface listener.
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
import com.norrevik.fabi.holder.item.ItemCountHolder;
import com.norrevik.fabi.holder.item.ItemTagInterface;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public class ItemQuantityDeleteAdapter extends RecyclerView.Adapter{
    private static final String TAG = "ItemRecyleAdapter";
    private final LayoutInflater inflater;
    private final Activity activity;

    /**
     * Only the reference is stored, so later changes to the caller's list appear once the adapter
     * is notified.
     */
    private final ArrayList<ItemDetail> items;
    private final ItemTagInterface listener;

    public ItemQuantityDeleteAdapter(Activity activity, ArrayList<ItemDetail> items, ItemTagInterface listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a recycled holder only ever returns to its
        // original position.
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
        ItemCountHolder viewHolder = (ItemCountHolder) holder;
        viewHolder.bind(this.items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the inflated root has no layout params, so full width and
        // wrap-content height are applied below before the holder is built.
        View convertView = inflater.inflate(R.layout.adapter_quantity_delete_item, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        convertView.setLayoutParams(lp);

        return new ItemCountHolder(this.activity, convertView, this.listener);
    }
}
