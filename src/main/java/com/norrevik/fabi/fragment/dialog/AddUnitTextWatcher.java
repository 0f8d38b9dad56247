/*
 * Forwards each finished edit in the add-unit search field to the fragment's scheduleFilter as a
 * plain string, while the before-change and on-change hooks are left empty.
 */
package com.norrevik.fabi.fragment.dialog;

public class AddUnitTextWatcher implements android.text.TextWatcher {
    final com.norrevik.fabi.fragment.dialog.DialogAddUnitFragment f;
	public AddUnitTextWatcher(
			com.norrevik.fabi.fragment.dialog.DialogAddUnitFragment f) {
		this.f = f;
	}


	@Override
	public final void afterTextChanged(android.text.Editable view) {
		// Editable is turned into a String, so the fragment gets the whole current text and not
		// the changed range.
		f.scheduleFilter(view.toString());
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
