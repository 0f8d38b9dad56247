/*
 * Implements ShiftDialogListener for the create-debt fragment with empty onConfirm and onCancel,
 * so neither shift-dialog choice has any effect here.
 */
package com.norrevik.fabi.fragment.dialog;

import com.norrevik.fabi.bussiness.shift.ShiftDialogListener;

public class CreateDebtShiftListener implements ShiftDialogListener {
    final com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment fragment;
	public CreateDebtShiftListener(
			com.norrevik.fabi.fragment.dialog.DialogCreateCustomerDebtFragment document1) {
		fragment = document1;
	}


	@Override
	public final void onConfirm() {
	}


	@Override
	public final void onCancel() {
	}
}
