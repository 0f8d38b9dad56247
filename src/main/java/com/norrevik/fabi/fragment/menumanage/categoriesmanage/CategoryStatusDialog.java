/*
 * Confirmation dialog for the create-category screen that shows the deactivation message and
 * writes each button's outcome back into the owning fragment. Cancel puts apply type 1 back and
 * turns the active switch on again. OK clears the selected items, resets the apply label to the
 * add text, sets apply type 0 and turns the switch off. Both buttons then dismiss the dialog.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.ConfirmAlertDialog;

public class CategoryStatusDialog extends ConfirmAlertDialog {
	final CreateCategoriesManageFragment fragment;

	public CategoryStatusDialog(CreateCategoriesManageFragment createCategoriesManageFragment, Context context) {
		super(context);
		this.fragment = createCategoriesManageFragment;
	}

	@Override // com.norrevik.fabi.dialog.ConfirmAlertDialog
	public final String getMessage() {
		return CreateCategoriesManageFragment.getActivityForSave(this.fragment).getResources().getString(R.string.mess_deactive);
	}

	@Override // com.norrevik.fabi.dialog.ConfirmAlertDialog
	public final void onCancelClicked() {
		// Cancelling rolls the switch back to on, so the category stays active.
		CreateCategoriesManageFragment.setApplyType(this.fragment, 1);
		CreateCategoriesManageFragment.getActiveSwitch(this.fragment).setChecked(true);
		dismiss();
	}

	@Override // com.norrevik.fabi.dialog.ConfirmAlertDialog
	public final void onOkClicked() {
		// The selection is cleared before the label is reset, so the "add" text matches an empty
		// selection.
		CreateCategoriesManageFragment.getSelectedItems(this.fragment).clear();
		CreateCategoriesManageFragment.getApplyItemText(this.fragment).setText(CreateCategoriesManageFragment.getBaseActivity(this.fragment).getResources().getString(R.string.add));
		CreateCategoriesManageFragment.setApplyType(this.fragment, 0);
		CreateCategoriesManageFragment.getActiveSwitch(this.fragment).setChecked(false);
		dismiss();
	}
}
