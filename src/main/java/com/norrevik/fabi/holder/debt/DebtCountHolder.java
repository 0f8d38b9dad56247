/*
 * Row holder for a customer's debt summary, showing phone, name, total bill count and debt amount.
 * A tap on the row goes through DebtCountClickHandler code 0 to onPaymentClicked, and a tap on the
 * payment view goes through code 1 to onDebtClicked. Both methods cast the listener to
 * DebtReconciliationItemCallback and pass the DebtSummary from the last bind.
 */
package com.norrevik.fabi.holder.debt;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.debt.DebtReconciliationItemCallback;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.PrefsHelper;

import debt.DebtSummary;

public class DebtCountHolder extends RecyclerItemHolder {
    public static final int TYPE = 0;

    protected PrefsHelper prefs = App.getInstance().getPrefs();

    private TextView nameView, amountView, phoneView, countView, paymentView;
    private DebtCountListener listener;
    private DebtSummary summary;

    public DebtCountHolder(Context context, View v, DebtCountListener listener) {
        super(context, v);

        this.listener = listener;
        View view = getView();
        nameView = view.findViewById(R.id.name);
        amountView = view.findViewById(R.id.amount_debt);
        phoneView = view.findViewById(R.id.sdt);
        countView = view.findViewById(R.id.count);
        paymentView = view.findViewById(R.id.payment);

        // Tagging the row with this holder lets code that holds only the View get the holder back
        // through getTag.
        getView().setTag(this);

        getView().setOnClickListener(new DebtCountClickHandler(this, 0));
        // The payment view's own listener takes its taps, so they do not also fire the row
        // listener.
        paymentView.setOnClickListener(new DebtCountClickHandler(this, 1));
    }

    public final void bind(Object obj) {
        summary = (DebtSummary) obj;
        phoneView.setText(summary.getCustomerPhone());
        nameView.setText(summary.getCustomerName());
        // The total bill is shown as a plain amount with no currency, while amountView uses the
        // currency format.
        countView.setText(CurrencyFormat.formatPlainAmount(summary.getTotalBill()));
        amountView.setText(CurrencyFormat.formatWithCurrency(summary.getDebtAmount()));
    }

    /**
     * Reached from a tap on the payment view, it calls onDeleteClicked on the callback; a listener
     * that is not a DebtReconciliationItemCallback throws ClassCastException.
     */
    public static void onDebtClicked(DebtCountHolder sh){
        ((DebtReconciliationItemCallback) sh.listener).onDeleteClicked(sh.summary);
    }

    /**
     * Reached from a tap anywhere else on the row, it calls onPayClicked with the bound summary.
     */
    public static void onPaymentClicked(DebtCountHolder sh){
        ((DebtReconciliationItemCallback) sh.listener).onPayClicked(sh.summary);
    }
}
