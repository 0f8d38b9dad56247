/*
 * Lists PaymentResult entries in a RecyclerView, one adapter_list_transaction_momo row each. Each
 * row is bound through an OrderPaymentHolder that is given this adapter and the
 * OrderPaymentListener.
 */
package com.norrevik.fabi.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.OrderPaymentHolder;
import com.norrevik.fabi.holder.payment.OrderPaymentListener;
import com.norrevik.fabi.model.paymentmethold.PaymentResult;

import java.util.ArrayList;

public class TransactionMomoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public flag, false until set from outside. Holders can read it through the adapter reference
     * they receive.
     */
    public boolean checked = false;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Stored by reference, not copied. getItemCount and binding read it live.
     */
    private final ArrayList<PaymentResult> items;
    private final OrderPaymentListener listener;

    public TransactionMomoAdapter(Context context, ArrayList<PaymentResult> items, OrderPaymentListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Position is the view type, so each row gets its own holder, reused only for that position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * No bounds check, so position must index into items.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderPaymentHolder) holder).bind(items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = this.inflater.inflate(R.layout.adapter_list_transaction_momo, null);
        // Set because inflating with a null parent drops the root's params.
        viewItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Passing this gives the holder access to the adapter, including its checked flag.
        return new OrderPaymentHolder(this.context, viewItem, this, this.listener);
    }

}
