/*
 * Watches the amount field of an InputAmountDialog. After each edit it caps the amount at the
 * dialog's amount due, recomputes the change from the received field, and enables or dims the
 * confirm button. It reaches the dialog's views only through InputAmountDialog's static getters.
 */
package com.norrevik.fabi.fragment.order.payment;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class AmountTextWatcher implements TextWatcher {
    final InputAmountDialog dialog;

    public AmountTextWatcher(InputAmountDialog dialog) {
      this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
      if (!editable.toString().isEmpty()) {
        // Cap the entered amount at the amount due
        if (CurrencyFormat.parseCurrencyAmount(editable.toString()) > InputAmountDialog.getAmountDue(dialog)) {
          // Writing the capped text fires this watcher again with the capped value, which then
          // passes this check.
          InputAmountDialog.getAmountField(dialog).setText(CurrencyFormat.formatPlainAmount(InputAmountDialog.getAmountDue(dialog)));
        }

        // Change is computed only when the received amount covers the entered amount; otherwise
        // the change text and button keep their last state. Example: amount 50000 and received
        // 100000 give change 50000.
        if (CurrencyFormat.parseCurrencyAmount(editable.toString()) <= CurrencyFormat.parseCurrencyAmount(InputAmountDialog.getReceivedField(dialog).getText().toString())) {
          double d1 = CurrencyFormat.parseCurrencyAmount(InputAmountDialog.getReceivedField(dialog).getText().toString()) - CurrencyFormat.parseCurrencyAmount(editable.toString());
          InputAmountDialog.getChangeField(dialog).setText(CurrencyFormat.formatPlainAmount(d1));
          InputAmountDialog.getConfirmButton(dialog).setAlpha(1.0F);
          InputAmountDialog.getConfirmButton(dialog).setEnabled(true);
        }
      } else {
        // An empty amount dims the confirm button to half alpha and disables it.
        InputAmountDialog.getConfirmButton(dialog).setAlpha(0.5F);
        InputAmountDialog.getConfirmButton(dialog).setEnabled(false);
      }
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
  }
