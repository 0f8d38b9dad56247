/*
 * Lists ItemDetail entries in a RecyclerView, each row an adapter_add_item layout bound by a
 * CreateGroupItemHolder that shares one CreateGroupListener. The list is held by reference, so it
 * reflects the caller's current contents on each redraw.
 */
package com.norrevik.fabi.adapter.customize;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.customize.CreateGroupItemHolder;
import com.norrevik.fabi.holder.customize.CreateGroupListener;
import com.norrevik.fabi.model.item.ItemDetail;

import java.util.ArrayList;

public class CustomizeAddItemAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ItemRecyleAdapter";

    private Activity activity;
    private ArrayList<ItemDetail> items;
    private LayoutInflater inflater;
    private CreateGroupListener listener;

    public CustomizeAddItemAdapter(Activity activity, ArrayList<ItemDetail> items, CreateGroupListener listener) {
        this.activity = activity;
        // Kept as the caller's own list; size and rows are read from it each time RecyclerView
        // asks.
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
        // One view type per position, so a holder is only reused for its own row; 4 items mean 4
        // types.
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        CreateGroupItemHolder mHolder = (CreateGroupItemHolder) holder;
        mHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the next line supplies full-width, content-height
        // parameters that the XML root would otherwise have given.
        View view = inflater.inflate(R.layout.adapter_add_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CreateGroupItemHolder(activity, view, listener);
    }
}
