/*
 * Shows MenuItem2 entries in a RecyclerView as TabletMenuHolder rows, always from the same tablet
 * layout, and gives each holder a one-based number along with its item. The caller's list is held
 * by reference, so the row count follows that list.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.MenuListener;
import com.norrevik.fabi.holder.TabletMenuHolder;
import com.norrevik.fabi.model.menu.MenuItem2;

import java.util.ArrayList;

public class NumberedMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MenuItem2> items;
    private MenuListener listener;
    private LayoutInflater inflater;

    public NumberedMenuAdapter(Context context, ArrayList<MenuItem2> items, MenuListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, so holders are never shared
        // between positions.
        return position;
    }

    /**
     * Rows are numbered from 1, so position 0 is bound as number 1 and position 4 as number 5.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TabletMenuHolder) holder).bind(position+1, this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the XML root layout params are lost, which is why explicit
        // match-parent width and wrap-content height are set next.
        View v = inflater.inflate( R.layout.adapter_menu_tablet_new, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new TabletMenuHolder(context, v, listener);
    }
}
