/*
 * Watches the amount field and runs the fragment's clampDiscountInput after each edit.
 */
package com.norrevik.fabi.fragment.dialog;

public class InputUnitTextWatcher implements android.text.TextWatcher {
    final com.norrevik.fabi.fragment.dialog.DialogInputUnitFragment fragment;
	public InputUnitTextWatcher(
			DialogInputUnitFragment inputUnit) {
		fragment = inputUnit;
	}


	@Override
	public final void afterTextChanged(android.text.Editable view) {
		// The watcher is detached first so any text that clampDiscountInput writes back does not
		// re-enter afterTextChanged and recurse. It is attached again afterwards.
		DialogInputUnitFragment.getAmountEdit(fragment).removeTextChangedListener(this);
        DialogInputUnitFragment.clampDiscountInput(fragment);
        DialogInputUnitFragment.getAmountEdit(fragment).addTextChangedListener(this);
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
