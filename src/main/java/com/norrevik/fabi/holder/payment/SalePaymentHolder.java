/*
 * Renders one payment line of a multi-payment sale: the method name, the displayed amount, and an
 * optional fee line. `bind` adds the fee to the shown amount when the fee type is 1. The remove
 * button hands the bound sale payment to SaleSelectListener.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.MultiPaymentAdapter;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.sale.SalePayment;
import com.norrevik.fabi.util.CurrencyFormat;

public class SalePaymentHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;

    private SaleSelectListener listener;
    private TextView nameView, amountView, feeView;
    private ImageView removeButton;
    private MultiPaymentAdapter adapter;

    private SalePayment sale;

    public SalePaymentHolder(Context context, View view, MultiPaymentAdapter adapter, SaleSelectListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;
        View convertView = getView();
        nameView = convertView.findViewById(R.id.name);
        amountView = convertView.findViewById(R.id.amount);
        removeButton = convertView.findViewById(R.id.remove_payment);
        feeView = convertView.findViewById(R.id.amount_fee);

        // The remove button, not the whole row, is the only click target, and it reports through
        // `onSaleSelected`.
        removeButton.setOnClickListener(v -> notifyRemove(SalePaymentHolder.this));
    }

    @Override
    public void bind(Object o) {
        sale = (SalePayment) o;

        nameView.setText(sale.getPaymentMethodName());

        double amount = sale.getAmount();
        // The fee text is built on every bind, even when the fee view ends up hidden.
        StringBuilder feeBuilder = new StringBuilder("+");
        PosHelper.appendLabel(R.string.phi_thanh_toan, ": ", feeBuilder);
        feeView.setText(feeBuilder.append(CurrencyFormat.formatPlainAmount(sale.getPaymentFeeAmount())).toString());
        // fee type 1: the fee is shown and added to the amount
        if (sale.getPaymentFeeType() == 1) {
            feeView.setVisibility(View.VISIBLE);
            // With an amount of 100000 and a fee of 5000 at type 1, the row shows 105000. Any
            // other type shows 100000 and hides the fee.
            amount += sale.getPaymentFeeAmount();
        } else {
            feeView.setVisibility(View.GONE);
        }
        // Only the displayed total includes the fee. The sale's own amount is read, not changed.
        amountView.setText(CurrencyFormat.formatPlainAmount(amount));
    }

    public static void notifyRemove(SalePaymentHolder holder) {
        // Passes the sale from the last bind, which is null if the holder was never bound.
        holder.listener.onSaleSelected(holder.sale);
    }

}
