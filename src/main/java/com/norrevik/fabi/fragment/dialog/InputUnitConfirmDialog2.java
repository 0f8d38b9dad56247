/*
 * Confirmation alert for the input-unit dialog. The header is a fixed string resource and the
 * message is the text passed in. OK writes the given text into the fragment's quantity field.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertActionDialog;

public class InputUnitConfirmDialog2 extends AlertActionDialog {
    final com.norrevik.fabi.fragment.dialog.DialogInputUnitFragment fragment;
    final java.lang.String message;
    final java.lang.String text;
	public InputUnitConfirmDialog2(
			DialogInputUnitFragment inputUnit, Context context,
			java.lang.String message, java.lang.String text) {
		super(context);
		fragment = inputUnit;
		this.message = message;
		this.text = text;
		// The base constructor read the texts before the fields were set, so they are filled again.
		setupButtons();
	}

	@Override
	public final String getHeaderText() {
		return App.getInstance().getStringRes(R.string.scale_confirm_title);
	}

	@Override
	public final String getMessageText() {
		return message;
	}

	@Override
	public final void onCancel() {
		dismiss();
	}

	@Override
	public final void onOk() {
		// After setText the cursor moves to the end of the new text; for "2.5" the selection goes
		// to 3. Then the alert closes.
		DialogInputUnitFragment.getQuantityEdit(fragment).setText(text);
		DialogInputUnitFragment.getQuantityEdit(fragment).setSelection(DialogInputUnitFragment.getQuantityEdit(fragment).getText().length());
		dismiss();
	}
}
