/*
 * Binds one payment method in the close-shift counting list. An editable field holds the counted
 * amount and a second text view shows the system amount for comparison. The constructor attaches a
 * single ClosePaymentTextWatcher, which writes every edit back into the currently bound
 * PaymentEntry and triggers a dialog-wide recalculation. The static getters exist so that the
 * watcher can reach the private payment and listener of the holder it belongs to.
 */
package com.norrevik.fabi.holder.shift;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.util.CurrencyFormat;

import app.report2.PaymentEntry;

public class ClosePaymentHolder extends RecyclerItemHolder {
    public static final int VIEW_TYPE = 0;

    private PaymentEntry payment;
    private final CountPaymentListener listener;

    private TextView titleView;
    private EditText valueView;
    private TextView systemTitleView;
    private TextView systemValueView;

    public ClosePaymentHolder(Context context, View itemView, CountPaymentListener listener) {
        super(context, itemView);
        this.listener = listener;

        View view = this.getView();

        titleView = view.findViewById(R.id.title);
        valueView = view.findViewById(R.id.value);
        PosHelper.formatAmountInput(valueView);
        // The watcher is attached once per holder, not on every bind, so recycling the row does
        // not stack several watchers on the same field.
        valueView.addTextChangedListener(new ClosePaymentTextWatcher(this));
        systemTitleView = view.findViewById(R.id.title_system);
        systemValueView = view.findViewById(R.id.value_system);
    }

    public static PaymentEntry getPayment(ClosePaymentHolder holder) {
        return holder.payment;
    }

    public static CountPaymentListener getListener(ClosePaymentHolder holder) {
        return holder.listener;
    }

    public final void bind(Object object) {
        // payment must be assigned before valueView.setText below. setText fires
        // ClosePaymentTextWatcher, which reads getPayment and writes the parsed value back into
        // this entry.
        payment = (PaymentEntry) object;

        titleView.setText(payment.getPaymentMethodName());
        systemTitleView.setText(payment.getPaymentMethodName());

        // This setText also triggers a total recalculation through the watcher, so binding a row
        // refreshes the dialog total.
        valueView.setText(CurrencyFormat.formatPlainAmount(payment.getAmount()));
        // A non-empty currency code formats the system amount with that code. A null or empty code
        // falls back to the default currency format.
        if (payment.getCurrency() != null && !payment.getCurrency().isEmpty()) {
            systemValueView.setText(CurrencyFormat.formatWithCurrencyCode(payment.getCurrency(), payment.getAmountSystem()));
        } else {
            systemValueView.setText(CurrencyFormat.formatWithCurrency(payment.getAmountSystem()));
        }

    }

}
