/*
 * Watches the quantity field. Each edit is parsed to a number, kept within 0 to 9999, and stored
 * as the sale line's quantity.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.util.CurrencyFormat;

public class InputUnitPriceWatcher implements android.text.TextWatcher {
    final com.norrevik.fabi.fragment.dialog.DialogInputUnitFragment fragment;
	public InputUnitPriceWatcher(
			com.norrevik.fabi.fragment.dialog.DialogInputUnitFragment inputUnit) {
		fragment = inputUnit;
	
	}


	@Override
	public final void afterTextChanged(android.text.Editable view) {
		
		// The whole field text is parsed on every change, not only the edited part.
		double sale = CurrencyFormat.parsePlainAmount(view.toString());
        final double ex = 9999D;
        double d = 0.0D;

        // keep the value within 0..9999
        if (!(sale < 0.0D)) {
            d = ex;
            if (sale > ex) {
                sale = d;
            }
        } else {
            sale = d;
        }
        // Only the sale line receives the bounded value; this method does not write to the field's
        // text.
        DialogInputUnitFragment.getSaleLine(fragment).setQuantity(sale);
        DialogInputUnitFragment.getQuantityEdit(fragment).removeTextChangedListener(this);
        DialogInputUnitFragment.getQuantityEdit(fragment).addTextChangedListener(this);
	
	}

	@Override
	public final void beforeTextChanged(java.lang.CharSequence charsequence,
			int i, int j, int k) {
	}

	@Override
	public final void onTextChanged(java.lang.CharSequence charsequence, int i,
			int j, int k) {
	}
}
