/*
 * Lists PaymentMethod entries in a RecyclerView, choosing a phone or default row layout from
 * PosHelper.isPhoneLayout() each time a holder is created. Every row is bound by a
 * PaymentMethodHolder that receives this adapter and the PaymentSelectListener. There is no
 * getItemViewType override, so all rows share one view type and recycled holders keep whichever
 * layout they were built with.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.PaymentMethodHolder;
import com.norrevik.fabi.holder.payment.PaymentSelectListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.util.ArrayList;

public class MultiPaymentMethodAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final PaymentSelectListener listener;
    private final LayoutInflater inflater;
    /**
     * Public and not written by this class; it starts as null.
     */
    public PaymentMethod selectedMethod;
    private final ArrayList<PaymentMethod> items;

    public MultiPaymentMethodAdapter(Context context, ArrayList<PaymentMethod> items, PaymentSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        // The id is the position, so it changes when entries move.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((PaymentMethodHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        PaymentSelectListener listener = this.listener;
        View view;
        // The layout choice rests on PosHelper.isPhoneLayout(). Both layouts go to the same PaymentMethodHolder, so
        // each must carry what that holder binds.
        if (PosHelper.isPhoneLayout()) {
            view = inflater.inflate(R.layout.adapter_list_multi_payment_method_phone, null);
        } else {
            view = inflater.inflate(R.layout.adapter_list_multi_payment_method, null);
        }
        // The row spans the list width and wraps its height, whichever layout was chosen.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PaymentMethodHolder(context, view, this, listener);
    }
}
