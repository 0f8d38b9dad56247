/*
 * Lists PaymentMethod entries in a RecyclerView with two row layouts. getItemViewType picks type 1
 * for the MoMo methods when the store config turns on the new MoMo UI or the method is confirmed,
 * and type 0 otherwise, and onCreateViewHolder inflates the transfer layout for type 1. Both
 * layouts are bound by a MomoPaymentMethodHolder that receives this adapter and the
 * PaymentMethodClickListener.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.MomoPaymentMethodHolder;
import com.norrevik.fabi.holder.payment.PaymentMethodClickListener;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.model.store.StoreConfig;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter {
    private Context context;
    private PaymentMethodClickListener listener;
    private LayoutInflater inflater;
    /**
     * Public and not assigned in this class, so it stays null until other code sets it.
     */
    public PaymentMethod selectedMethod;
    private ArrayList<PaymentMethod> items;

    public PaymentMethodAdapter(Context context, ArrayList<PaymentMethod> items, PaymentMethodClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        return i;
    }

    // MoMo methods get the transfer layout (1) when the new MoMo UI is on or the method is confirmed
    @Override
    public final int getItemViewType(int i) {
        // The store config is read on every call, so a change to it affects rows created from then
        // on.
        StoreConfig storeConfig = PosHelper.storeConfig();
        PaymentMethod paymentMethod = items.get(i);
        // Only when both are false does a method get type 0 straight away, e.g. new UI off and
        // "MOMO_EDC" unconfirmed gives 0, while "MOMO_EDC" confirmed gives 1.
        if (!storeConfig.isNewUiPaymentMomo() && !paymentMethod.isConfirmed()) {
            return 0;
        }
        // The id is compared with the constant on the left, so a null method id simply fails the
        // test and falls to 0.
        if ("MOMO_QR_AIO".equals(paymentMethod.getPaymentMethodId()) || "MOMO_STATIC_QR".equals(paymentMethod.getPaymentMethodId()) ||
                "MOMO_EDC".equals(paymentMethod.getPaymentMethodId())) {
            return 1;
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((MomoPaymentMethodHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        PaymentMethodClickListener listener = this.listener;
        View view;
        // Any type other than 0 gets the transfer layout, and only 0 and 1 are ever returned
        // above.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.adapter_list_payment_method, null);
        } else {
            view = inflater.inflate(R.layout.adapter_list_payment_method_transfer, null);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The same holder class serves both layouts, so each layout must carry the views that the
        // holder binds.
        return new MomoPaymentMethodHolder(context, view, this, listener);
    }
}
