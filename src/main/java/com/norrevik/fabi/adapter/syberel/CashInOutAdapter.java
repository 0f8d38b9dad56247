/*
 * Lists CashTransaction entries in a RecyclerView as CashReprintHolder rows, which get the reprint
 * listener, and acts as a StickyHeaderAdapter. Rows that share a shift id suffix share a header
 * id, so the sticky header library shows one TransactionIdHolder header per run of such rows. The
 * caller's list is held by reference, so the count and binding follow it.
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
import com.norrevik.fabi.holder.shift.CashReprintListener;
import com.norrevik.fabi.holder.shift.CashReprintHolder;
import com.norrevik.fabi.model.syberel.CashTransaction;

import app.stickyheader.StickyHeaderAdapter;

import java.util.ArrayList;

public class CashInOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter {
    private Activity activity;
    private ArrayList<CashTransaction> items;
    private CashReprintListener listener;
    private LayoutInflater inflater;

    public CashInOutAdapter(Activity activity, ArrayList<CashTransaction> items, CashReprintListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;

        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder() {
        // The header view is inflated with no parent, and its holder shows the suffix of the row
        // at the given position.
        View view = inflater.inflate(R.layout.item_header_cash_in_out_recycle, null);
        return new TransactionIdHolder(activity, view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, final int position) {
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
        // Every position is its own view type, so a row holder is only reused for the same
        // position.
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // The id comes from the hash of the suffix and is made non-negative in long arithmetic. A
        // hash of -5 gives 5, and Integer.MIN_VALUE becomes 2147483648 without overflow.
        long headerId = items.get(position).getShiftIdSuffix().hashCode();
        if (headerId < 0) {
            headerId = -1l * headerId;
        }

        return headerId;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((CashReprintHolder) holder).bind(this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the next line must supply the full-width, content-height
        // layout params.
        View v = inflater.inflate(R.layout.adapter_item_cash_in_out, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return new CashReprintHolder(activity, v, listener);
    }
}
