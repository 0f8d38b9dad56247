/*
 * Lets one listener class serve several buttons on the create-category screen. The action code,
 * fixed at construction, chooses which fragment handler runs on each click.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.view.View;

public final class CreateCategoriesClickListener implements View.OnClickListener {
	/**
	 * Codes 0 to 3 select back, save, active toggle and apply-to-items.
	 */
	public final int action;
	public final CreateCategoriesManageFragment fragment;

	public CreateCategoriesClickListener(CreateCategoriesManageFragment fragment, int i) {
		this.action = i;
		this.fragment = fragment;
	}

	@Override // android.view.View.OnClickListener
	public final void onClick(View view) {
		switch (this.action) {
			case 0:
				// Only the back handler is given the clicked view.
				CreateCategoriesManageFragment.onBackClicked(this.fragment, view);
				break;
			case 1:
				CreateCategoriesManageFragment.onSaveClicked(this.fragment);
				break;
			case 2:
				CreateCategoriesManageFragment.onActiveToggled(this.fragment);
				break;
			case 3:
				CreateCategoriesManageFragment.openApplyToItems(this.fragment);
				break;
			// Any code outside 0 to 3, such as 4, opens the apply-to-positions screen.
			default:
				CreateCategoriesManageFragment.openApplyToPositions(this.fragment);
				break;
		}
	}
}
