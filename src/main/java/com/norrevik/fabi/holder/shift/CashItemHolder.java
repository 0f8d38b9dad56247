/*
 * Fills a recycler row from one CashTransaction: the amount with a sign, a cash-in or cash-out
 * icon, the employee and cash id, a note and the time. onItemClicked passes the transaction stored
 * by the last bind to the CashClickListener given at construction. The row views are looked up
 * once in the constructor and reused on every bind, so bind overwrites each of them.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.order.ActionClickListener;
import com.norrevik.fabi.model.syberel.CashTransaction;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.PosHelper;

public class CashItemHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private CashTransaction cashTransaction;
    private CashClickListener listener;

    private TextView nameView;
    private TextView valueView;
    private TextView timeView;
    private ImageView typeIconView;
    private TextView amountView;


    public CashItemHolder(Context context, View itemView, CashClickListener listener) {
        super(context, itemView);
        this.listener = listener;

        View rootView = getView();
        nameView = rootView.findViewById(R.id.name);
        valueView = rootView.findViewById(R.id.value);
        timeView = rootView.findViewById(R.id.time);
        typeIconView = rootView.findViewById(R.id.type_cash);
        amountView = rootView.findViewById(R.id.amount);

        // The whole row is clickable, through an ActionClickListener built from this holder and
        // 20.
        getView().setOnClickListener(new ActionClickListener(this, 20));
    }

    /**
     * Static, so any caller that has a holder can use it; it passes the transaction from the last
     * bind, or null if bind has not run yet.
     */
    public static void onItemClicked(CashItemHolder holder) {
        holder.listener.onCashItemClicked(holder.cashTransaction);
    }

    public final void bind(Object object) {
        cashTransaction = (CashTransaction) object;
        String amountText = null;
        // Only the exact string IN counts as incoming; any other type, lowercase in included, gets
        // the minus sign and the cash-out icon. getType() must not be null, because equals is
        // called on it.
        if (cashTransaction.getType().equals("IN")) {
            amountText = "+" + CurrencyFormat.formatWithCurrency(cashTransaction.getAmount());
            typeIconView.setImageResource(R.drawable.ic_cash_in);
        } else {
            amountText = "-" + CurrencyFormat.formatWithCurrency(cashTransaction.getAmount());
            typeIconView.setImageResource(R.drawable.ic_cash_out);
        }
        amountView.setText(amountText);
        // An email E and cash id 7 give the text "E #7".
        nameView.setText(cashTransaction.getEmployeeEmail() + " #" + cashTransaction.getCashId());
        StringBuilder builder = new StringBuilder();
        PosHelper.appendLabel(R.string.note, ": ", builder);
        // The note label comes first, then the profession name, a space and the note; a null note
        // appends the text null.
        valueView.setText(builder
                .append(cashTransaction.getProfessionName())
                .append(" ")
                .append(cashTransaction.getNote())
                .toString());
        timeView.setText(DateUtils.DATE_TEXT_MONTH_TIME_FORMAT.format(cashTransaction.getTime()));
    }

}
