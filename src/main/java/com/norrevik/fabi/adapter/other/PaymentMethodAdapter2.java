/*
 * Shows a list of payment methods in a RecyclerView, one row per method, using a single row
 * layout. The caller's list is held by reference, so changes to it appear only after the owner
 * calls a notify method. Each row is built as a PaymentTypeHolder that gets the context and the
 * manage listener, and binding hands the holder the method at that position.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.PaymentMethodManageListener;
import com.norrevik.fabi.holder.payment.PaymentTypeHolder;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<PaymentMethod> items;
    private LayoutInflater inflater;
    private PaymentMethodManageListener listener;

    public PaymentMethodAdapter2(Context context, ArrayList<PaymentMethod> items, PaymentMethodManageListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_payment_method, null);
        // Inflating with a null parent drops the layout's own params, so they are set here.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PaymentTypeHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PaymentTypeHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than the
        // method it shows.
        return position;
    }
}
