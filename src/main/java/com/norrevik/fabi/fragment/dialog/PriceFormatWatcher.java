/*
 * Reformats the fragment's quantity field after each edit and clamps the parsed amount to at most
 * 9999. The watcher detaches itself before rewriting and reattaches afterwards, so its own setText
 * does not re-enter afterTextChanged.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.norrevik.fabi.util.CurrencyFormat;

public class PriceFormatWatcher implements TextWatcher {
    final DialogAddCustomeSaleFragment fragment;

    public PriceFormatWatcher(DialogAddCustomeSaleFragment f) {
        this.fragment = f;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Lock
        EditText priceInput = DialogAddCustomeSaleFragment.getQuantityInput(this.fragment);
        priceInput.removeTextChangedListener(this);

        // The text is read from the quantity field rather than from the Editable passed in.
        String text = priceInput.getText().toString();
        double value = CurrencyFormat.parseCurrencyAmount(text);

        if (value > 9999.0) {
            value = 9999.0;
        }

        // Text ending in ".", ".0" or ".00" is left exactly as typed so decimal entry can
        // continue. The 9999 cap is skipped for such text too, so "12000." stays while "12000" is
        // clamped and rewritten.
        boolean isIncompleteDecimal = text.endsWith(".")
                || text.endsWith(".0")
                || text.endsWith(".00");

        if (!isIncompleteDecimal) {
            String formatted = CurrencyFormat.formatPlainValue(value);
            priceInput.setText(formatted);
        }

        // Move Cursor
        priceInput.setSelection(priceInput.getText().length());

        // Unlock
        priceInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
