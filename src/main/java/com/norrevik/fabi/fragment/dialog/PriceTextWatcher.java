/*
 * Rewrites the custom-sale price field after each edit, capping the parsed amount at 2,000,000,000
 * and keeping the cursor at the end.
 */
package com.norrevik.fabi.fragment.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.CurrencyFormat;

public class PriceTextWatcher implements TextWatcher {

    final DialogAddCustomeSaleFragment dialog;

    public PriceTextWatcher(DialogAddCustomeSaleFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The watcher detaches before touching the field and reattaches at the end, because
        // otherwise setText would fire afterTextChanged again and recurse.
        DialogAddCustomeSaleFragment.getPriceInput(this.dialog).removeTextChangedListener(this);
        String valueText = DialogAddCustomeSaleFragment.getPriceInput(this.dialog).getText().toString();
        double value = CurrencyFormat.parseCurrencyAmount(valueText);
        // For example, an amount parsed as 3.0E9 is cut to 2.0E9 before formatting.
        if (value > 2E9) {
            value = 2.0E9;
        }
        // A trailing dot, or a trailing zero after the dot, is left as typed so decimals can follow;
        // reformatting would drop it.
        if (!valueText.endsWith(".") && !(valueText.contains(".") && valueText.endsWith("0"))) {
            // "12.5" is rewritten from its parsed value, while "12.0" and "12." keep the typed
            // text, so the cap only affects rewritten text.
            DialogAddCustomeSaleFragment.getPriceInput(this.dialog).setText(
                    CurrencyFormat.formatPlainValue(value));
        }
        // The cursor goes to the end every time, so a rewrite that changes the length still leaves
        // it after the last character.
        DialogAddCustomeSaleFragment.getPriceInput(this.dialog).setSelection(
                DialogAddCustomeSaleFragment.getPriceInput(this.dialog).getText().length());
        DialogAddCustomeSaleFragment.getPriceInput(this.dialog).addTextChangedListener(this);
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
