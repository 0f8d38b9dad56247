/*
 * Renders one bank transaction with the counterparty name, time and description, and amount, plus
 * a confirm button. Confirming passes the bound transaction to DialogListTransactionTeckFragment
 * through the fragment found on the listener.
 */
package com.norrevik.fabi.holder.payment;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.order.PaymentMethodAdapter;
import com.norrevik.fabi.fragment.order.payment.DialogListTransactionTeckFragment;
import com.norrevik.fabi.fragment.order.payment.TransactionListCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.paymentmethold.BankTransaction;
import com.norrevik.fabi.util.CurrencyFormat;

public class TransactionHolder extends RecyclerItemHolder {
    public final static int VIEW_TYPE = 0;

    private TransactionListener listener;
    private PaymentMethodAdapter adapter;
    private RelativeLayout layoutView;
    private TextView accountNameView, amountView, desView;
    private View confirmButton;

    private BankTransaction account;

    public TransactionHolder(Context context, View view, PaymentMethodAdapter adapter, TransactionListener listener) {
        super(context, view);
        this.listener = listener;
        this.adapter = adapter;

        View convertView = getView();
        accountNameView = convertView.findViewById(R.id.account_name);
        amountView = convertView.findViewById(R.id.amount);
        desView = convertView.findViewById(R.id.des);
        confirmButton = convertView.findViewById(R.id.confirm);


        // The confirm button is the only click target on the row.
        confirmButton.setOnClickListener(v -> confirm(TransactionHolder.this));
    }


    @Override
    public void bind(Object o) {
        this.account = (BankTransaction) o;

        accountNameView.setText(account.getReciprocalName());
        // The description line is the transaction time and description joined by " | ".
        desView.setText(account.getBankTransactionTime() + " | " + account.getTransDesc());
        amountView.setText(CurrencyFormat.formatWithCurrency(account.getAmount()));
    }


    public static void confirm(TransactionHolder holder) {
        // The listener must be a TransactionListCallback, or this cast throws ClassCastException.
        // Its fragment and the last bound transaction are passed on.
        DialogListTransactionTeckFragment.selectTransaction(((TransactionListCallback) holder.listener).fragment, holder.account);
    }

}
