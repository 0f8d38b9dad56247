/*
 * Lists SaleDetail2 lines in a RecyclerView for deposits, each row inflated from
 * adapter_item_deposit and bound by a DepositItemHolder2 that reports through the DepositCallback
 * given to the constructor. The list is held by reference. Every position is its own view type, so
 * a holder is created per position and is not reused for a different one.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.deposit.DepositCallback;
import com.norrevik.fabi.holder.deposit.DepositItemHolder2;
import com.norrevik.fabi.model.sale.SaleDetail2;

import java.util.ArrayList;

public class DepositAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variable
    private final Context context;
    private final ArrayList<SaleDetail2> items;
    private final DepositCallback listener;
    private final LayoutInflater inflater;

    // Setup & Init
    public DepositAdapter(Context context, ArrayList<SaleDetail2> items, DepositCallback listener) {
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
    public final int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type; RecyclerView recycles
        // holders only within one type, so a holder made for position 3 is not handed to position
        // 4.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so they move with the slot, not with the sale line.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates DepositItemHolder2.
        DepositItemHolder2 item = (DepositItemHolder2) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Context ctx = this.context;
        LayoutInflater ctxInflater = this.inflater;
        DepositCallback fragment = this.listener;

        int id = R.layout.adapter_item_deposit;
        // Inflated without a parent, so the root's layout size is not applied; full width and
        // wrapped height are set explicitly below.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        holder = new DepositItemHolder2(ctx, view, fragment);
        return holder;
    }


}
