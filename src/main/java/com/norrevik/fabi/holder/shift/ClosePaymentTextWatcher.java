/*
 * Keeps a PaymentEntry in step with its amount field and refreshes the close-shift total. Only
 * afterTextChanged acts. It parses the text into the payment that the holder currently has bound,
 * then asks the dialog to recalculate.
 */
package com.norrevik.fabi.holder.shift;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.fragment.dialog.DialogCountPaymentWhenCloseShiftFragment;
import com.norrevik.fabi.fragment.dialog.MultiTargetDialogListener;
import com.norrevik.fabi.util.CurrencyFormat;

public class ClosePaymentTextWatcher implements  TextWatcher{
    final ClosePaymentHolder holder;

    public ClosePaymentTextWatcher(ClosePaymentHolder holder){ this.holder = holder; }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // pass
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // pass
    }

    /**
     * The holder's listener must be a MultiTargetDialogListener whose listener field is a
     * DialogCountPaymentWhenCloseShiftFragment; otherwise the casts below throw
     * ClassCastException.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        // An empty field is stored as 0.0 rather than parsed, so clearing the field zeroes the
        // payment.
        if (!s.toString().isEmpty()) {
            double count = CurrencyFormat.parseCurrencyAmount(s.toString());
            ClosePaymentHolder.getPayment(holder).setAmount(count);
        } else {
            ClosePaymentHolder.getPayment(holder).setAmount(0.0);
        }
        //updateTotal
        ((DialogCountPaymentWhenCloseShiftFragment) ((MultiTargetDialogListener) ClosePaymentHolder.getListener(holder)).listener).recalculateTotal();
    }
}
