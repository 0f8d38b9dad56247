/*
 * Recomputes the change due each time the amount field's text changes, and enables the fragment's
 * two print buttons only when the entered amount covers what is owed. afterTextChanged starts from
 * the order's remaining amount and adds a rate-based surcharge for the selected method. For
 * debt-allowed methods it multiplies the typed value by the method's extra amount and shows that
 * sum in the received-money note. The other two TextWatcher callbacks do nothing.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.CurrencyFormat;

/**
 * TextWatcher class for handling amount input in ChosePaymentFragment
 */
public class AmountTextWatcher2 implements TextWatcher {

    final ChosePaymentFragment fragment;

    public AmountTextWatcher2(ChosePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable ed) {

        double extraCharge;
        // The amount owed is recomputed from the order on every edit rather than cached, so a
        // change to the order between keystrokes is picked up. The typed text is parsed with the
        // app's currency format, so separators follow that format.
        double needAmount = AutoCheckPaymentBusiness.getRemainingAmount(this.fragment.order);
        double amount = CurrencyFormat.parseCurrencyAmount(ed.toString());

        PaymentMethod cachedPayment = this.fragment.paymentAdapter.selectedMethod;
        // Fee type 1 treats getPaymentFeeExtra as a rate on the remaining amount: 100000 owed with
        // a rate of 0.02 gives a 2000 surcharge, rounded to the currency's decimals, so 102000 is
        // needed. Any other fee type, a zero fee or no selected method adds nothing.
        if (cachedPayment != null && cachedPayment.getPaymentFeeExtra() > 0 && cachedPayment.getPaymentFeeType() == 1) {
            extraCharge = needAmount * cachedPayment.getPaymentFeeExtra();
            extraCharge = CurrencyFormat.roundToCurrencyDecimals(extraCharge);
            needAmount += extraCharge;
        }


        // For these methods the typed number is a count that is scaled by getExtraAmount. Typing
        // 10 with an extra amount of 1000 shows the note "10 x 1000 = " followed by the formatted
        // 10000, and 10000 is then compared against the amount owed. Without such a method the
        // note is hidden so a stale calculation does not stay on screen.
        if (cachedPayment != null && cachedPayment.isDebtAllowed() && cachedPayment.getExtraAmount() > 0) {
            double debtAmount = amount * cachedPayment.getExtraAmount();
            StringBuilder builder = new StringBuilder();
            builder.append(CurrencyFormat.formatPlainAmount(amount));
            builder.append(" x ");
            builder.append(CurrencyFormat.formatPlainAmount(cachedPayment.getExtraAmount()));
            builder.append(" = ");
            builder.append(CurrencyFormat.formatWithCurrency(debtAmount));

            ChosePaymentFragment.getMoneyReceivedNote(this.fragment).setText(builder.toString());
            ChosePaymentFragment.getMoneyReceivedNote(this.fragment).setVisibility(View.VISIBLE);

            amount = debtAmount;
        } else {
            ChosePaymentFragment.getMoneyReceivedNote(this.fragment).setVisibility(View.GONE);
        }

        // Equal counts as enough. Owing 102000 and receiving 110000 shows 8000 change and enables
        // both buttons. Anything below shows zero change and dims both buttons to half opacity
        // while disabling them.
        if (amount >= needAmount) {
            this.fragment.amountView.setText(CurrencyFormat.formatWithCurrency(amount - needAmount));
            this.fragment.printButton.setAlpha(1f);
            this.fragment.printButton.setEnabled(true);
            this.fragment.notPrintButton.setAlpha(1f);
            this.fragment.notPrintButton.setEnabled(true);
        } else {
            this.fragment.amountView.setText(CurrencyFormat.formatWithCurrency(0));
            this.fragment.printButton.setAlpha(0.5f);
            this.fragment.printButton.setEnabled(false);
            this.fragment.notPrintButton.setAlpha(0.5f);
            this.fragment.notPrintButton.setEnabled(false);
        }
    }
}
