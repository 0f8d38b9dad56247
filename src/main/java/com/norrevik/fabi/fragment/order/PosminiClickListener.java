package com.norrevik.fabi.fragment.order;

import android.view.View;

/**
 * actionId picks the action. Ids 0 to 5 have fixed actions, and any other id opens the cart with
 * no payment and 0.
 */
public final class PosminiClickListener implements View.OnClickListener {
	public final int actionId;
	public final OrderPosminiFragment fragment;

	public PosminiClickListener(OrderPosminiFragment orderPosminiFragment, int actionId) {
		this.actionId = actionId;

		this.fragment = orderPosminiFragment;
	}

	@Override
	public final void onClick(View v) {
		switch (this.actionId) {
			case 0:
				OrderPosminiFragment.addCustomSale(fragment);
				return;
			case 1:
				OrderPosminiFragment.clearSearchText(fragment);
				return;
			case 2:
				int initialState = OrderPosminiFragment.INITIAL_STATE;
				fragment.reloadData();
				return;
			case 3:
				OrderPosminiFragment.confirmRemoveItems(fragment);
				return;
			case 4:
				OrderPosminiFragment.guardedModify(fragment);
				return;
			case 5:
				int initialPersonCountState = OrderPosminiFragment.INITIAL_STATE;
				fragment.showPersonCountDialog(false);
				return;
			default:
				int initialPaymentState = OrderPosminiFragment.INITIAL_STATE;
				fragment.openCartWithPayment(null, 0);
				return;
		}
	}
}
