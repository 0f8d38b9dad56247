/*
 * Displays BankTransaction entries in a RecyclerView through TransactionHolder, choosing between a
 * phone and a regular row layout each time a holder is created. Each holder gets the context, this
 * adapter and the TransactionListener, so from its row it can reach both the adapter and the
 * listener. The list is kept by reference and its size is the row count.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.TransactionHolder;
import com.norrevik.fabi.holder.payment.TransactionListener;
import com.norrevik.fabi.model.paymentmethold.BankTransaction;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variable
    private final Context context;
    private final ArrayList<BankTransaction> items;
    private final TransactionListener listener;
    private final LayoutInflater inflater;

    // Setup & Init
    public PaymentMethodAdapter(Context context, ArrayList<BankTransaction> items, TransactionListener listener) {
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
        // Each position is its own view type, so holders are not recycled from one position to
        // another.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions and shift when entries are added or removed.
        return position;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates TransactionHolder.
        TransactionHolder item = (TransactionHolder) holder;
        item.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder;
        Context ctx = this.context;
        LayoutInflater ctxInflater = this.inflater;
        TransactionListener fragment = this.listener;

        // The phone layout is used when PosHelper.isPhoneLayout() is true; the same holder binds both layouts.
        int id = PosHelper.isPhoneLayout() ? R.layout.adapter_list_transaction_teck_phone :
                R.layout.adapter_list_transaction_teck;
        // Without a parent the inflated root keeps no layout size, hence the explicit full-width,
        // wrap-content params that follow.
        View view = ctxInflater.inflate(id, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(new RecyclerView.LayoutParams(params));
        // The holder gets this adapter as well as the listener, so it can refer back to the
        // adapter that owns its row.
        holder = new TransactionHolder(ctx, view, this, fragment);
        return holder;
    }


}
