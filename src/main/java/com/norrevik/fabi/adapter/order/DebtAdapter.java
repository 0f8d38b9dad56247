/*
 * Shows DebtTransaction entries in a RecyclerView, one row per entry, each built from the
 * adapter_sale_in_debt layout and bound by a DebtHolder. The adapter keeps the caller's list by
 * reference, so changes to that list appear only after the caller notifies the adapter. Every
 * holder receives the context and DebtConfirmListener passed to the constructor.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.DebtConfirmListener;
import com.norrevik.fabi.holder.order.DebtHolder;
import com.norrevik.fabi.model.store.DebtTransaction;

import java.util.ArrayList;

public class DebtAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variable
    private final Context context;
    /**
     * The caller's list itself, not a copy; its size is the row count.
     */
    private final ArrayList<DebtTransaction> items;
    private final DebtConfirmListener listener;
    private final LayoutInflater inflater;

    // Setup & Init
    public DebtAdapter(Context context, ArrayList<DebtTransaction> items, DebtConfirmListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the transaction and shifts
        // when entries are inserted or removed.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DebtHolder instances.
        DebtHolder item = (DebtHolder) holder;
        item.bindItem(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Context ctx = this.context;
        LayoutInflater ctxInflater = this.inflater;
        DebtConfirmListener fragment = this.listener;

        int id = R.layout.adapter_sale_in_debt;
        // The view is inflated without a parent, so the size attributes on the layout root are not
        // applied; the next two lines give the row full width and content height instead.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new DebtHolder(ctx, view, fragment);
        return holder;
    }


}
