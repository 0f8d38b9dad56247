/*
 * Watches the debt payment amount field.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class DebtAmountTextWatcher implements TextWatcher
{
    final DialogPaymentMethodDebtFragment fragment;

    public DebtAmountTextWatcher(DialogPaymentMethodDebtFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // An empty field is skipped entirely, so clearing the input neither resets the amount nor
        // updates the save state.
        if(s.length() > 0)
        {
            // Cap the entered amount at the outstanding debt
            if(CurrencyFormat.parseCurrencyAmount(s.toString()) > DialogPaymentMethodDebtFragment.getDebtAmount(fragment))
            {
                // Writing to the price input while handling an edit can fire this watcher again if
                // it is attached to that same field, and the cap check then runs on the new value.
                DialogPaymentMethodDebtFragment.getPriceInput(fragment).setText(CurrencyFormat.formatPlainAmount(DialogPaymentMethodDebtFragment.getDebtInfo(fragment).getRemainingAmount()));
            }

            // This runs for every non-empty value, whether or not it was capped.
            DialogPaymentMethodDebtFragment.updateSaveState(fragment);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }
}
