/*
 * Lists CustomizationGroup entries in a RecyclerView, inflating adapter_item_in_combo for each row
 * and binding it through a CustomizeHolder that shares one CustomizeListener. The list is kept by
 * reference, so the caller's changes appear once the adapter is notified.
 */
package com.norrevik.fabi.adapter.combo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.combo.CustomizeHolder;
import com.norrevik.fabi.holder.combo.CustomizeListener;
import com.norrevik.fabi.model.customization.CustomizationGroup;

import java.util.ArrayList;

public class ComboItemsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    private Activity activity;
    private ArrayList<CustomizationGroup> items;
    private LayoutInflater inflater;
    private CustomizeListener listener;

    public ComboItemsAdapter(Activity activity, ArrayList<CustomizationGroup> items, CustomizeListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) activity
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the row they were
        // first made for.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CustomizeHolder mHolder = (CustomizeHolder) holder;
        mHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and no layout parameters set here, so the XML root's width and
        // height settings are not applied to the row.
        View view = inflater.inflate(R.layout.adapter_item_in_combo, null);
        return new CustomizeHolder(activity, view, listener);
    }
}
