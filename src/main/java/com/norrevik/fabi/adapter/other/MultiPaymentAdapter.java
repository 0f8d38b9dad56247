/*
 * Shows SalePayment entries in a RecyclerView, each in an adapter_list_multi_payment row bound by
 * a SalePaymentHolder. The holder receives this adapter along with the SaleSelectListener. There
 * is no getItemViewType override, so every row uses the default type and holders are recycled
 * across positions, which means bind must reset every part of a row.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.SalePaymentHolder;
import com.norrevik.fabi.holder.payment.SaleSelectListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.sale.SalePayment;

import java.util.ArrayList;

public class MultiPaymentAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final SaleSelectListener listener;
    private final LayoutInflater inflater;
    private final ArrayList<SalePayment> items;
    /**
     * Public and not assigned in this class; it starts as null.
     */
    public PaymentMethod selectedMethod;

    public MultiPaymentAdapter(Context context, ArrayList<SalePayment> items, SaleSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position, so it is not stable when entries move.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SalePaymentHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        SaleSelectListener listener = this.listener;
        View view = inflater.inflate(R.layout.adapter_list_multi_payment, null);
        // Unlike the other row layouts here, this row wraps its content in both directions instead
        // of spanning the list width.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SalePaymentHolder(context, view, this, listener);
    }
}
