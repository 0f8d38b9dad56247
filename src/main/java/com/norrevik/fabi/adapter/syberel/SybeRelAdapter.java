/*
 * Lists CashTransaction entries in a RecyclerView as CashItemHolder rows, which get the
 * CashClickListener passed in, and acts as a StickyHeaderAdapter. Rows that share a shift id
 * suffix share a header id, so one TransactionIdHolder header, showing that suffix, covers each
 * run of such rows. The caller's list is held by reference, so the count and binding follow it.
 */
package com.norrevik.fabi.adapter.syberel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.order.TransactionIdHolder;
import com.norrevik.fabi.holder.shift.CashClickListener;
import com.norrevik.fabi.holder.shift.CashItemHolder;
import com.norrevik.fabi.model.syberel.CashTransaction;

import app.stickyheader.StickyHeaderAdapter;

import java.util.ArrayList;

public class SybeRelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    private Activity activity;
    private ArrayList<CashTransaction> items;
    private CashClickListener listener;
    private LayoutInflater inflater;

    public SybeRelAdapter(Activity activity, ArrayList<CashTransaction> items, CashClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        View view = inflater.inflate(R.layout.item_header_cash_in_out_recycle, null);
        return new TransactionIdHolder(activity, view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header shows the shift id suffix of the row at the given position.
        CashTransaction item = items.get(position);
        ((TransactionIdHolder)holder).bindItem(item.getShiftIdSuffix());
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
        // Every position is a distinct view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // The suffix hash is made non-negative in long arithmetic. For example -42 becomes 42, and
        // Integer.MIN_VALUE becomes 2147483648 with no overflow.
        long headerId = items.get(position).getShiftIdSuffix().hashCode();
        if (headerId < 0) {
            headerId = -1l * headerId;
        }

        return headerId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CashItemHolder) holder).bind(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout params are lost, so width and height are set on the
        // next line.
        View v = inflater.inflate(R.layout.adapter_item_cash_in_out_offline, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CashItemHolder(activity, v, listener);
    }
}
