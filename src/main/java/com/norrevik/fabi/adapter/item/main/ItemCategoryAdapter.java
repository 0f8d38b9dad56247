/*
 * Lists SectionItemType entries in a RecyclerView. Each entry is bound by an ItemHolder that also
 * receives this adapter and the shared ItemListener.
 */
package com.norrevik.fabi.adapter.item.main;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.viewholder.ItemHolder;
import app.viewholder.ItemListener;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.item.SectionItemType;

import java.util.ArrayList;

public class ItemCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private final ArrayList<SectionItemType> items;
    private final ItemListener listener;
    /**
     * Public selection slot, null until set from outside this class. Holders can reach it through
     * the adapter reference they receive.
     */
    public SectionItemType selectedItem;

    public ItemCategoryAdapter(Activity act, ArrayList<SectionItemType> arr, ItemListener list) {
        activity = act;
        items = arr;
        listener = list;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemCount() {
        return items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemHolder) holder).bind(items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout params are set on the inflated view, so RecyclerView falls back to its layout
        // manager's default params.
        View v = inflater.inflate(R.layout.adapter_category, null);
        // Passing this gives each holder a path back to the adapter and its selectedItem field.
        return new ItemHolder(activity, v, this, listener);
    }
}
