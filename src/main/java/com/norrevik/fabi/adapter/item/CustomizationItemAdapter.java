/*
 * Supplies a RecyclerView with one row per WrappedCustomization, inflating the customization row
 * layout and binding each row to the entry at its position. Every CustomizationHolder receives the
 * activity, the selection listener and this adapter itself, so the public selected and selectable
 * fields are reachable from each row.
 */
package com.norrevik.fabi.adapter.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.item.CustomizationHolder;
import com.norrevik.fabi.holder.item.CustomizationSelectListener;
import com.norrevik.fabi.model.customization.WrappedCustomization;

import java.util.ArrayList;

public class CustomizationItemAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final Activity activity;

    private final ArrayList<WrappedCustomization> items;
    private final CustomizationSelectListener listener;
    /**
     * Public and never assigned inside this class, so its value depends on code outside the
     * adapter, such as the holders that receive the adapter.
     */
    public WrappedCustomization selected;
    public boolean selectable = false;

    public CustomizationItemAdapter(Activity activity, ArrayList<WrappedCustomization> items, CustomizationSelectListener listener) {
        this.activity = activity;
        // Only the reference is stored, so getItemCount and binding always reflect the caller's
        // current list.
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity.getSystemService(
                activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so a recycled holder can only be reused for the
        // same position it was created for.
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
        CustomizationHolder viewHolder = (CustomizationHolder) holder;
        viewHolder.bind(this.items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the root layout params are resolved, and attachToRoot is false
        // because RecyclerView attaches the row itself.
        View convertView = inflater.inflate(R.layout.adapter_customization_in_item, parent, false);

        return new CustomizationHolder(this.activity, convertView, this, this.listener);
    }
}
