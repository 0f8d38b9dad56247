/*
 * Shows CashPaymentLine entries from a shift report in a RecyclerView, each in an
 * adapter_payment_shift_report row bound by a SybeRelHolder. No listener is wired in, and the
 * holder receives only the context and the view. The public selectedMethod field is not used by
 * the code here.
 */
package com.norrevik.fabi.adapter.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.payment.SybeRelHolder;
import com.norrevik.fabi.model.syberel.CashPaymentLine;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;

import java.util.ArrayList;

public class PaymentShiftReportAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<CashPaymentLine> items;
    /**
     * Public and not read or written in this class.
     */
    public PaymentMethod selectedMethod;

    public PaymentShiftReportAdapter(Context context, ArrayList<CashPaymentLine> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getItemCount() {
        return items.size();
    }

    public final long getItemId(int i) {
        // The id is the position, so it is not stable when lines move.
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((SybeRelHolder) viewHolder).bind(items.get(i));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = this.inflater;
        View view = inflater.inflate(R.layout.adapter_payment_shift_report, null);
        // The row spans the list width and wraps its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SybeRelHolder(context, view);
    }
}
