/*
 * Shows ItemType entries in a RecyclerView, one row per entry of the list passed to the
 * constructor, which the adapter keeps by reference. Each row is an adapter_delete_item layout
 * inside an ItemDeleteHolder that receives the activity and the ItemChosenListener, and binding
 * hands that holder the entry at its position.
 */
package com.norrevik.fabi.adapter.other;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.item.ItemType;

import java.util.ArrayList;

import app.viewholder.ItemDeleteHolder;
import listener.ItemChosenListener;

public class CategoryAddAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ListCateInAddCateRecyleAdapter";
    private final Activity activity;
    private final ItemChosenListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<ItemType> items;

    public CategoryAddAdapter(Activity activity, ArrayList<ItemType> items, ItemChosenListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        // The inflater is looked up once from the activity's system services and reused for every
        // row that onCreateViewHolder builds.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position itself, so an entry's id changes whenever rows before it are
        // added or removed.
        return i;
    }

    @Override
    public final int getItemViewType(int i) {
        // Each position becomes its own view type, so a holder is only reused for the same
        // position, and the viewType that onCreateViewHolder receives equals that position but is
        // not read.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemDeleteHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Activity activity = this.activity;
        LayoutInflater inflater = this.inflater;
        ItemChosenListener listener = this.listener;
        // The view is inflated with no parent, so its layout params are set by hand.
        View view = inflater.inflate(R.layout.adapter_delete_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemDeleteHolder(activity, view, listener);
    }
}
