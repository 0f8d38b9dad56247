/*
 * Shows MenuItem2 entries in a RecyclerView, one ManagementMenuHolder per row, and gives each
 * holder the ManagementListener passed in. The caller's list is held by reference, so the count
 * and binding follow that list. The row layout is chosen from PosHelper.isPhoneLayout() each time
 * a holder is created.
 */
package com.norrevik.fabi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.ManagementListener;
import com.norrevik.fabi.holder.ManagementMenuHolder;
import com.norrevik.fabi.model.menu.MenuItem2;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<MenuItem2> items;
    private ManagementListener listener;
    private LayoutInflater inflater;

    public MenuAdapter(Context context, ArrayList<MenuItem2> items, ManagementListener listener) {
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
        // Each position is its own view type, so RecyclerView only reuses a holder for the
        // position it was made for.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ManagementMenuHolder) holder).bind(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the root layout parameters from the XML, so the next
        // line sets full width and content height by hand.
        View v = inflater.inflate(PosHelper.isPhoneLayout() ? R.layout.adapter_menu: R.layout.adapter_menu_tablet, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new ManagementMenuHolder(context, v, listener);
    }
}
