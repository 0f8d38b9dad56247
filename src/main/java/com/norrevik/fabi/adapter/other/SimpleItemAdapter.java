/*
 * Feeds ListItem entries to an AdapterView through BaseAdapter, building each row with a
 * ContextMenuHolder. getView creates and inflates a holder for a new row or takes the holder back
 * from a recycled view's tag, then binds the item at that position.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.fabi.holder.ContextMenuHolder;
import com.norrevik.fabi.model.other.ListItem;

import java.util.ArrayList;

public class SimpleItemAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts as an empty list, so getCount is 0 until setItems is called.
     */
    private ArrayList<ListItem> items = new ArrayList<>();

    public SimpleItemAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final void setItems(ArrayList items) {
        // The given list is stored by reference, and later changes to it show up in this adapter.
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id comes from the item's own position value, not its index in the list.
        return (long) ((ListItem) this.items.get(i)).getPosition();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        ContextMenuHolder holder;
        // A null convertView means there is no recycled row, so a new holder inflates its own view
        // into the parent.
        if (convertView == null) {
            holder = new ContextMenuHolder(context);
            holder.inflate(inflater, parent);
        } else {
            // The cast expects the recycled view's tag to be the ContextMenuHolder that was
            // created for it.
            holder = (ContextMenuHolder) convertView.getTag();
        }
        holder.bind(item);
        return holder.getView();
    }
}
