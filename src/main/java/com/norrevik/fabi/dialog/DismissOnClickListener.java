/*
 * Button listener for dialogs whose id sets the behaviour: id 1 leaves the dialog open, and every
 * other id dismisses it.
 */
package com.norrevik.fabi.dialog;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
	public final int id;

	public DismissOnClickListener(int i) {
		this.id = i;
	}

	private final void onIgnoredClick(DialogInterface dialogInterface, int i) {}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Cases 0 and 2 behave like the default; only case 1 differs.
		switch (this.id) {
			case 0:
				dialogInterface.dismiss();
				return;
			case 1:
				// leaves the dialog open
				return;
			case 2:
				dialogInterface.dismiss();
				return;
			default:
				dialogInterface.dismiss();
				return;
		}
	}
}
