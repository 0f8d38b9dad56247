/*
 * Watches the received-money field of an InputAmountDialog and recomputes change against the
 * amount field after each edit. When received is at least the amount, change is the difference and
 * confirm is enabled; otherwise change shows zero and confirm is disabled at half alpha.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class ChangeTextWatcher implements TextWatcher {
    final InputAmountDialog dialog;

    public ChangeTextWatcher(InputAmountDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
      // Equal amounts count as enough: received 50000 against amount 50000 gives change 0 and an
      // enabled button.
      if (CurrencyFormat.parseCurrencyAmount(editable.toString()) >= CurrencyFormat.parseCurrencyAmount(InputAmountDialog.getAmountField(dialog).getText().toString())) {
        double d1 = CurrencyFormat.parseCurrencyAmount(editable.toString()) - CurrencyFormat.parseCurrencyAmount(InputAmountDialog.getAmountField(dialog).getText().toString());
        InputAmountDialog.getChangeField(dialog).setText(CurrencyFormat.formatPlainAmount(d1));
        InputAmountDialog.getConfirmButton(dialog).setAlpha(1.0F);
        InputAmountDialog.getConfirmButton(dialog).setEnabled(true);
      } else {
        InputAmountDialog.getConfirmButton(dialog).setAlpha(0.5F);
        InputAmountDialog.getConfirmButton(dialog).setEnabled(false);
        InputAmountDialog.getChangeField(dialog).setText(CurrencyFormat.formatPlainAmount(0.0D));
      }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
  }
