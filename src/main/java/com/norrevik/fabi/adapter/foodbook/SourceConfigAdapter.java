/*
 * Lists FoodbookSource entries as FoodbookSourceHolder rows, each created with the context and the
 * shared SourceListener. The holder and listener types are imported from the holder package. The
 * list is held by reference, so the caller's edits show after a notify.
 */
package com.norrevik.fabi.adapter.foodbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.foodbook.FoodbookSource;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;

import holder.FoodbookSourceHolder;
import holder.SourceListener;

public class SourceConfigAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<FoodbookSource> items;
    private SourceListener listener;

    public Floor table;

    public SourceConfigAdapter(Context context,
                               ArrayList<FoodbookSource> items,
                               SourceListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout params are assigned explicitly because a null-parent inflate leaves the root
        // without any.
        View view = inflater.inflate(R.layout.adapter_source_config, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodbookSourceHolder(context,
                view,
                listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read from the list at bind time, so the current contents of the caller's
        // list are what get shown.
        FoodbookSource item = items.get(position);
        ((FoodbookSourceHolder) holder).bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps holders from being reused across positions.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

}
