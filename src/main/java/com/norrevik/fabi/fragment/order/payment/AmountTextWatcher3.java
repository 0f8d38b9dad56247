/*
 * Recomputes the change due on the mini POS payment screen each time the received-amount text
 * changes. It compares the parsed input with the order's remaining amount plus any percentage fee
 * of the selected method. It writes the difference into amountView, and it dims and disables the
 * no-print and settings buttons while the input falls short. Only afterTextChanged does any work.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.norrevik.fabi.bussiness.payment.AutoCheckPaymentBusiness;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.util.CurrencyFormat;

public class AmountTextWatcher3 implements TextWatcher {
    final ChosePaymentPosMiniFragment posFragment;

    public AmountTextWatcher3(ChosePaymentPosMiniFragment posFragment) {
        this.posFragment = posFragment;
    }


    @Override
    public final void afterTextChanged(Editable s) {

        final double total = AutoCheckPaymentBusiness.getRemainingAmount(posFragment.order);
        double inputAmount = CurrencyFormat.parseCurrencyAmount(s.toString());

        final PaymentMethod item = posFragment.paymentAdapter.selectedMethod;
        // A fee applies only with fee type 1 and a positive rate, and it is taken as a fraction of
        // the remaining amount. For example, rate 0.02 on 500,000 gives 10,000, rounded to
        // currency decimals. With no selected method the fee is 0.
        double feeExtra = item != null && item.getPaymentFeeExtra() > 0 && item.getPaymentFeeType() == 1 ?
                CurrencyFormat.roundToCurrencyDecimals(item.getPaymentFeeExtra() * total) : 0;

        double tempAmount = total + feeExtra;
        // For debt-allowed methods with a positive extra amount, the input counts as units of that
        // rate. Entering 10 at a rate of 25,000 shows the multiplication in the note and compares
        // 250,000 with the amount due. Otherwise the note is hidden.
        if (item != null && item.isDebtAllowed() && item.getExtraAmount() > 0) {
            // the entered value is converted by the method's rate before comparing
            final double convertedAmount = item.getExtraAmount() * inputAmount;
            String extraText = CurrencyFormat.formatPlainAmount(inputAmount) + " x " + CurrencyFormat.formatPlainAmount(item.getExtraAmount()) + " = " + CurrencyFormat.formatWithCurrency(convertedAmount);
            ChosePaymentPosMiniFragment.getMoneyReceivedNote(posFragment).setText(extraText);
            ChosePaymentPosMiniFragment.getMoneyReceivedNote(posFragment).setVisibility(View.VISIBLE);
            inputAmount = convertedAmount;
        } else {
            ChosePaymentPosMiniFragment.getMoneyReceivedNote(posFragment).setVisibility(View.GONE);
        }

        final double restAmount = inputAmount - tempAmount;
        // A shortfall shows zero instead of a negative figure. An exact match leaves a rest of 0,
        // which counts as enough and re-enables both buttons.
        if (restAmount < 0) {
            posFragment.amountView.setText(CurrencyFormat.formatWithCurrency(0));
            ChosePaymentPosMiniFragment.getPaymentNotPrintView(posFragment).setAlpha(0.5f);
            ChosePaymentPosMiniFragment.getPaymentNotPrintView(posFragment).setEnabled(false);

            ChosePaymentPosMiniFragment.getSettingMoreView(posFragment).setAlpha(0.5f);
            ChosePaymentPosMiniFragment.getSettingMoreView(posFragment).setEnabled(false);
        } else {
            posFragment.amountView.setText(CurrencyFormat.formatWithCurrency(restAmount));
            ChosePaymentPosMiniFragment.getPaymentNotPrintView(posFragment).setAlpha(1f);
            ChosePaymentPosMiniFragment.getPaymentNotPrintView(posFragment).setEnabled(true);
            ChosePaymentPosMiniFragment.getSettingMoreView(posFragment).setAlpha(1f);
            ChosePaymentPosMiniFragment.getSettingMoreView(posFragment).setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
